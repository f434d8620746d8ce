#!/bin/sh
# Unpacks the aar libraries and builds R.java and the resource package with Debian's aapt.
set -e
T=target
rm -rf $T/aar-unpacked; mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
RES=""; PKGS="com.cmcm.cmgame:com.selmedex.sdk"
for scope in compile test; do
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-unpacked/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    if [ $scope = compile ]; then dest=$T/classes; else dest=$T/test-classes; fi
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $dest -x 'META-INF/*'
    if [ $scope = compile ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES="$RES -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      PKGS="$PKGS:$p"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  --extra-packages "$PKGS" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
P
