#!/bin/bash
# Usage: android-res.sh BASEDIR BUILD_DIR JAVA_HOME   (run by Maven in generate-sources)
# 1. unpacks the AARs that maven-dependency-plugin copied to target/aar-main and target/aar-test;
#    their classes.jar (+ libs/*.jar) go into target/classes resp. target/test-classes;
# 2. merges app res + every main AAR's res with aapt (v1) into the binary resource apk
#    Robolectric loads, writing R.java for the app and for each AAR package with R symbols;
# 3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
base=$1; out=$2; jar="$3/bin/jar"
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "android-res.sh: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1
fi
x() { # extract zip $1 into dir $2 (unzip if there, else the JDK's jar: one JVM start per file)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$jar" xf "$1"); fi
}
unpack() { # $1 = dir of .aar files, $2 = where their classes go
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$out/aar/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"; x "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && x "$j" "$2"
    done
    rm -f "$2/META-INF/MANIFEST.MF"
  done
}
unpack "$out/aar-main" "$out/classes"
unpack "$out/aar-test" "$out/test-classes"

res=(-S "$base/src/main/res"); pkgs=()
for f in "$out"/aar-main/*.aar; do
  d="$out/aar/$(basename "$f" .aar)"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
gen="$out/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$out/resources.ap_"

cfg="$out/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.meldabex.vfv
CFG
echo "android-res.sh: R.java for the app + ${#pkgs[@]} library packages, $out/resources.ap_"
