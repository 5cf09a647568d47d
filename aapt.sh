#!/bin/sh
# Unpacks the AAR dependencies: their classes go into target/classes, their resources are
# compiled with the app's by Debian's aapt into R.java and target/resources.ap_.
set -e
out=target/classes; gen=target/generated-sources/r; res="-S src/main/res"; pkgs=
mkdir -p $out $gen
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d $out
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res --extra-packages ${pkgs#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/resources.ap_
