#!/usr/bin/env bash
# Prepares the Android side of the Maven build (run by the pom at generate-sources):
#  1. unpacks each AAR that Maven copied to target/aars: its classes into target/classes, its res/ for aapt2;
#  2. compiles and links src/main/res over every AAR's resources with Debian's aapt2 into
#     target/resources.ap_ (the resource apk Robolectric loads) and writes the R classes
#     (scripts/android_build.py);
#  3. lays out target/src: the files of src/main/java that sources/*.list name, and all of stubs/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/res-compiled $T/generated-sources/r

# 1. AARs
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d $T/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      python3 scripts/android_build.py inline-macros "$dir/res"
      aapt2 compile --dir "$dir/res" -o "$T/res-compiled/$name.zip"
    fi
    touch "$dir/.done"
  fi
done

# 2. resources: the platform table aapt2 links against is android-all 14's resources.arsc
FW=$T/android/framework.apk
if [ ! -f $FW ]; then
  (cd $T/android && rm -rf fw && mkdir fw && cd fw && unzip -q ../android-all-14.jar resources.arsc && zip -q -0 ../framework.apk resources.arsc)
fi
rm -f $T/res-compiled/app.zip
aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
overlays=()
for z in $T/res-compiled/*.zip; do [ "$z" != $T/res-compiled/app.zip ] && overlays+=(-R "$z"); done
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${overlays[@]}" -R $T/res-compiled/app.zip \
  --output-text-symbols $T/R.txt --no-version-vectors
python3 scripts/android_build.py write $T/R.txt $T/aar $T/generated-sources/r sources/r-packages.txt

# 3. the source tree the compilers see
python3 scripts/android_build.py sources src/main/java stubs sources $T/src
