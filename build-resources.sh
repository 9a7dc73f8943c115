#!/usr/bin/env bash
# Unpacks the AAR dependencies into target/classes, makes R and the resource apk with aapt,
# and writes the file by which Robolectric finds the app's manifest and resources.
set -e
cd "$(dirname "$0")"
top=$PWD
cd target
mkdir -p classes generated-sources/r test-classes/com/android/tools
res=()
packages=com.ixbevan.verifierapp
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    --extra-packages "$packages" -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.ixbevan.verifierapp
END
