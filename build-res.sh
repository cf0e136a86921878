#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of each AAR on the class paths, links the
# app's resources with those of the AARs through Debian's aapt into R.java and resources.ap_,
# and tells Robolectric where they are.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-res"
unpack() { # aar, class folder
  unzip -p "$1" classes.jar > "$t/classes.jar"
  unzip -qo "$t/classes.jar" -d "$2"
}
res=() packages=()
for aar in "$t"/aar/main/*.aar; do
  unpack "$aar" "$t/classes"
  name=$(basename "$aar" .aar)
  packages+=("$(unzip -p "$aar" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -1)")
  if unzip -l "$aar" 'res/*' > /dev/null 2>&1; then
    rm -rf "$t/aar-res/$name"
    unzip -qo "$aar" 'res/*' -d "$t/aar-res/$name"
    res+=(-S "$t/aar-res/$name/res")
  fi
done
for aar in "$t"/aar/test/*.aar; do unpack "$aar" "$t/test-classes"; done
rm -f "$t/classes.jar"

aapt package -f -m --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ixranix.call.blocker
EOF
