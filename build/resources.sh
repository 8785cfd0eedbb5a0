#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then makes one resource table and the R classes with aapt.
# Usage: resources.sh BUILD_DIR FRAMEWORK_RES_APK R_PACKAGES
set -e
out=$1 framework=$2 pk=$3
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/aars"
res=()
for f in "$out"/aar-files/*.aar; do
  n=$(basename "$f" .aar) d=$out/aars/$n
  if [ ! -d "$d" ]; then
    unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ -d "$d" ]
    # SmartRefreshLayout's and SwipeLayout's (artifact "library") AARs are built against the Support Library:
    # rewrite them to androidx, as Jetifier does
    if [[ $n == refresh-* || $n == library ]]; then
      java -cp "$(ls "$out"/tools/*.jar | tr '\n' :)" build/Jetify.java "$d/classes.jar"
    fi
  fi
  # the support-library AARs serve classes only
  [ -d "$d/res" ] && [[ $n != support-* ]] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk=$pk:$p
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$gen" --extra-packages "$pk" -F "$out/resources.ap_"
# ButterKnife's R2 of the two modules is a copy of their R
for m in com/module/nrmdelivery com/store/jkdmanager; do
  sed 's/^public final class R {/public final class R2 {/' "$gen/$m/R.java" > "$gen/$m/R2.java"
done
