#!/bin/bash
# Android resources and AAR classes for a Maven build without the Android SDK.
# usage: build-res.sh TARGET_DIR        (run by exec-maven-plugin in generate-sources)
#  1. unpacks target/aar-files/{main,test}/*.aar (copied there by maven-dependency-plugin)
#     into target/aar/<name>/ and their classes.jar + libs/*.jar into target/classes or
#     target/test-classes
#  2. filters the AARs' res/ for aapt1 (tools/filter-res.py) and merges the manifests
#     (tools/merge-manifest.py), and gathers the AARs' and the app's assets (src/main/assets)
#  3. links everything with Debian's aapt against platform 29's framework-res.apk into
#     target/res/resources.ap_, writes the R classes of every library package and compiles
#     them into target/classes (the app's own R.java is committed by hand, so aapt's is dropped)
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
T=$(cd "$1" && pwd)
BASE=$(cd "$(dirname "$0")/.." && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
PY=${PYTHON:-python3}
command -v aapt >/dev/null || { echo "build-res.sh: aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "build-res.sh: $FW missing: apt-get install android-framework-res" >&2; exit 1; }

# ---- 1. AARs ---------------------------------------------------------------------------
main_aars=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p "$out/.aar"
  shopt -s nullglob
  for f in "$T/aar-files/$scope"/*.aar; do
    n=$(basename "$f" .aar); d=$T/aar/$n
    if [ ! -f "$out/.aar/$n" ] || [ "$f" -nt "$out/.aar/$n" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -qq -o "$j" -d "$out"
        unzip -Z1 "$j" | grep -v '/$' >> "$out/.aar/files.lst"
      done
      touch "$out/.aar/$n"
    fi
    [ $scope = main ] && main_aars+=("$d")
  done
done

# ---- 2. filter res, merge manifests ------------------------------------------------------
R=$T/res; mkdir -p "$R"
[ -s "$R/fw-attrs.txt" ] || aapt dump resources "$FW" 2>/dev/null \
  | grep -oE 'spec resource 0x0101[0-9a-f]{4} android:attr/[A-Za-z0-9_]+' | sed 's#.*/##' | sort -u > "$R/fw-attrs.txt"
res_aars=(); manifests=(); pkgs=()
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$APP_MANIFEST" | head -1)
for d in "${main_aars[@]}"; do
  manifests+=("$d/AndroidManifest.xml")
  [ -d "$d/res" ] && res_aars+=("$d")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
rm -rf "$R/filtered"
$PY "$BASE/tools/filter-res.py" "$R/fw-attrs.txt" "$R/filtered" "${res_aars[@]}"
$PY "$BASE/tools/merge-manifest.py" "$APP_MANIFEST" "$R/AndroidManifest.xml" "${manifests[@]}"

# merged assets of the AARs
rm -rf "$R/assets"; mkdir -p "$R/assets"
for d in "${main_aars[@]}"; do [ -d "$d/assets" ] && cp -r "$d/assets/." "$R/assets/"; done
# and the app's own (src/main/assets)
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$R/assets/"

# ---- 3. aapt -------------------------------------------------------------------------------
S=(-S "$APP_RES" -S "$R/filtered/_compat/res")
for d in "${res_aars[@]}"; do S+=(-S "$R/filtered/$(basename "$d")/res"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$R/gen"; mkdir -p "$R/gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$R/AndroidManifest.xml" "${S[@]}" -A "$R/assets" \
  -I "$FW" --min-sdk-version 24 --target-sdk-version 29 \
  --extra-packages "$extra" \
  -J "$R/gen" -F "$R/resources.ap_"
rm -f "$R/gen/${app_pkg//.//}/R.java"          # the app's R.java is committed
rm -f "$R/gen/androidx/viewpager/R.java"       # so is androidx.viewpager's (src/main/java)

# compile the library R classes, only when they changed, and copy them into target/classes
sum=$(cat $(find "$R/gen" -name R.java | sort) | sha1sum | cut -d' ' -f1)
if [ "$(cat "$T/r-classes.sha1" 2>/dev/null)" != "$sum" ]; then
  rm -rf "$T/r-classes"; mkdir -p "$T/r-classes"
  javac -nowarn -encoding UTF-8 --release 17 -d "$T/r-classes" $(find "$R/gen" -name R.java)
  echo "$sum" > "$T/r-classes.sha1"
fi
cp -r "$T/r-classes/." "$T/classes/"
(cd "$T/r-classes" && find . -type f | sed 's#^\./##') >> "$T/classes/.aar/files.lst"

# target/classes also holds the app's classes of the previous build; kapt would see them
# (Hilt then skips the root it finds already processed), so keep only the library files
sort -u -o "$T/classes/.aar/files.lst" "$T/classes/.aar/files.lst"
(cd "$T/classes" && find . -type f ! -path './.aar/*' | sed 's#^\./##' | sort \
   | comm -23 - .aar/files.lst | xargs -r rm -f)
rm -rf "$T/kotlin-classes"

# ---- 4. Robolectric ------------------------------------------------------------------------
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$R/AndroidManifest.xml
android_merged_assets=$R/assets
android_resource_apk=$R/resources.ap_
android_custom_package=$app_pkg
EOF
echo "build-res.sh: ${#main_aars[@]} AARs, ${#res_aars[@]} with res, $(echo "$extra" | tr : '\n' | wc -l) library R packages"
