#!/usr/bin/env bash
# Build step (generate-sources): unzips the support library's AARs that maven-dependency-plugin copied to
# target/aar, puts their classes into target/classes, and runs Debian's aapt to make R and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
rm -rf target/ax target/generated-sources/r; mkdir -p target/ax target/classes target/generated-sources/r
RES=""; PK="com.rentarix.zxingbar_lib"
for a in target/aar/*.aar; do n=$(basename "$a" .aar); mkdir -p target/ax/$n; (cd target/ax/$n && unzip -qo ../../../"$a")
  [ -f target/ax/$n/classes.jar ] && (cd target/classes && unzip -qo ../ax/$n/classes.jar)
  if [ -d target/ax/$n/res ] && [ -n "$(ls target/ax/$n/res)" ]; then RES="$RES -S target/ax/$n/res"; PK="$PK:$(grep -o 'package="[^"]*"' target/ax/$n/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES --extra-packages $PK \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
# The project keeps its own com.rentarix.aihu.Manifest (the same permission names).
rm -f target/generated-sources/r/com/rentarix/aihu/Manifest.java
