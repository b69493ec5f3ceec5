#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that the build copied to target/aar, puts their
# classes in target/classes, and links the app's res with theirs in Debian's aapt, which writes R
# for the app and for each library to target/gen and the resources to target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes gen
res=() pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes -x 'META-INF/*'
  case $aar in */support-compat-*) continue ;; esac # its res clash with androidx.core's
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
