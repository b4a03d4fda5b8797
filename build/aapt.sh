#!/bin/bash
# Unpacks the AARs and the PullToRefresh apklib that Maven copied to target/aars (classes.jar into
# target/classes, androidx.test:monitor's into target/test-libs), then generates R (the app's and
# each library package's that reads its own R, never androidx.core, whose R.java is in the sources)
# and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target; A=$T/aars
mkdir -p $T/generated-sources/r $T/empty $T/classes $T/test-libs
res=(); pkgs=()
for f in $A/*.aar $A/*.apklib; do
  d=${f%.*}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -q -o "$f" -d "$d"
    case "$d" in
      */monitor|*/espresso-idling-resource) [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/test-libs -x 'META-INF/*' ;;
      *) [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' ;;
    esac
    touch "$d"
  fi
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ "$pkg" != androidx.core ] && { [ -s "$d/R.txt" ] || [ -d "$d/src" ]; }; then pkgs+=("$pkg"); fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
