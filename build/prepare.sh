#!/bin/sh
# Unpacks AAR classes into target/(test-)classes and runs aapt (R.java + resources.ap_).
set -e
T=target
[ -f $T/resources.ap_ ] && [ -z "$(find pom.xml build src/main/AndroidManifest.xml src/main/res $T/aar -newer $T/resources.ap_ 2>/dev/null)" ] && exit 0
rm -rf $T/aar/x $T/generated-sources/r $T/resources.ap_
mkdir -p $T/aar/x $T/classes $T/test-classes $T/generated-sources/r
S=""; P=""
[ -d src/main/res ] && S="-S src/main/res"
for a in $T/aar/all/*.aar; do
  n=$(basename $a .aar); d=$T/aar/x/$n; c=$T/test-classes
  unzip -qo $a -d $d
  if [ -f $T/aar/main/$n.aar ]; then
    c=$T/classes
    [ -n "$(ls -A $d/res 2>/dev/null)" ] && S="$S -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)
    [ -n "$p" ] && P="$P:$p"
  fi
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $c; done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S \
  --extra-packages "$(echo "$P" | tr ':' '\n' | sort -u | grep . | paste -sd:)" \
  -J $T/generated-sources/r -F $T/resources.ap_
