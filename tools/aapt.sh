#!/usr/bin/env bash
# Run by Maven in generate-sources: unzips each AAR's classes into the class path (the test AARs
# into test-classes), then Debian's aapt compiles src/main/res before the AARs' res into R and the
# resource apk that Robolectric loads through com/android/tools/test_config.properties.
set -e
t=target; mkdir -p $t/gen $t/classes $t/test-classes/com/android/tools; res=''; pkgs=''
for a in $(find $t/aars -name '*.aar' | sort); do
  d=$t/aar/${a#$t/aars/}; out=$t/classes; mkdir -p $d
  case $a in $t/aars/test/*) out=$t/test-classes;; esac
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $out
  if [ -d $d/res ] && [ $out = $t/classes ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -J $t/gen \
  --custom-package mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger --extra-packages ${pkgs#:} \
  -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
