# Run by exec-maven-plugin in generate-sources (cwd = ${basedir}), right after
# maven-dependency-plugin copied every AAR, transitive and test ones too, to target/aar/.
set -eu
T=target
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=() PKGS=()
for a in $T/aar/*.aar; do
  d=${a%.aar}/ && rm -rf "$d" && unzip -qo "$a" -d "$d"
  # classes.jar and libs/*.jar unpacked into target/classes: on the compile and the test class path
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d"res ] && RES+=(-S "$d"res)
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml)")
done
# aapt v1 knows no <id name="x"/> (aapt2 shorthand); framework-res API 29 has no android:lStar (API 31,
# androidx.core >= 1.7): a local attr named android_lStar still yields R.styleable.ColorStateListItem_android_lStar
grep -rlE '<id name=|"android:lStar"' $T/aar --include='*.xml' | xargs -r sed -i -e 's|<id name=|<item type="id" name=|' \
  -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|'
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
# Robolectric (binary resources) reads this from the test class path
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ixnobex.connect.dots.game
EOT
