#!/usr/bin/env bash
# Android bits Maven cannot do. Run by exec-maven-plugin in generate-sources, after
# dependency:copy-dependencies put every resolved AAR in target/aar/<groupId>.<artifactId>.aar.
#  0. target/src-main: symlinks to src/main/java/**/*.{java,kt} minus the globs in build-excludes.txt
#     (the pom's sourceDirectory, so javac, its -sourcepath and kotlinc all see the same files)
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) is unpacked into target/classes
#     (test-scope AARs such as androidx.test:monitor into target/test-classes),
#     so javac, kotlinc, the annotation processor and surefire all see them with no extra class path.
#  2. aapt: app res + every AAR's res -> R.java for the app and for each AAR package
#     (target/generated-sources/r) and a resource apk (target/resources.ap_).
#  3. com/android/tools/test_config.properties for Robolectric (binary resources mode).
# Usage: android-prep.sh [framework-res.apk] [build dir]; EXCLUDES=file overrides build-excludes.txt
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
BASE=$(pwd)
T=${2:-$BASE/target}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

# 0. filtered source tree
SRC=$BASE/src/main/java
OUT=$T/src-main
PATS=()
EXCL=${EXCLUDES:-$BASE/build-excludes.txt}
[ -f "$EXCL" ] && mapfile -t PATS < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$EXCL")
rm -rf "$OUT"; mkdir -p "$OUT"
skipped=0
while IFS= read -r rel; do
  for p in ${PATS[@]+"${PATS[@]}"}; do
    # shellcheck disable=SC2053  # glob match on purpose; * also matches /
    if [[ $rel == $p ]]; then skipped=$((skipped+1)); continue 2; fi
  done
  mkdir -p "$OUT/$(dirname "$rel")"
  ln -s "$SRC/$rel" "$OUT/$rel"
done < <(cd "$SRC" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort)
echo "src-main: $skipped file(s) left out by build-excludes.txt"

# unzip ZIP DIR: unzip if installed (fast), else the JDK's jar (a JVM start per call)
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
# groupId.artifactId of the test-scope AARs (from dependency:list, lines g:a:aar:v:scope)
TEST_AARS=" $(sed -n 's/^ *\([^: ]*\):\([^: ]*\):aar:[^:]*:test.*/\1.\2/p' "$T/aar/aars.txt" | tr '\n' ' ') "

RES_ARGS=(-S "$APP_RES")
PKGS=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x="$T/aar-x/$name"
  if [ ! -f "$x/.done" ] || [ "$aar" -nt "$x/.done" ]; then
    rm -rf "$x"; mkdir -p "$x"
    unz "$aar" "$x"
    case "$TEST_AARS" in *" $name "*) dest="$T/test-classes";; *) dest="$T/classes";; esac
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] && unz "$j" "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    # make aapt2-era values readable by the old aapt:
    #  <id name="x"/>                    -> <item type="id" name="x"/>
    #  <attr format="f" name="android:a"/> (re-declaring a framework attr's format) -> <attr name="android:a"/>
    if [ -d "$x/res" ]; then
      find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
    touch "$x/.done"
  fi
  case "$TEST_AARS" in *" $name "*) continue;; esac
  [ -d "$x/res" ] && RES_ARGS+=(-S "$x/res")
  # an R class for every AAR that declares resources (its code uses <package>.R)
  if [ -s "$x/R.txt" ] || [ -d "$x/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done

# old aapt rejects a forward "@id/x" (aapt2 accepts it): declare every id up front, from the
# AARs' R.txt and the app's "@+id/" uses, in a generated values file.
IDS="$T/aapt-ids/values"; mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  { cat "$T"/aar-x/*/R.txt 2>/dev/null | awk '$2=="id"{print $3}'
    { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$APP_RES" || true; } | sed 's#@+id/##'
  } | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/aapt_ids.xml"
RES_ARGS+=(-S "$T/aapt-ids")

PKGS+=(com.hyphenate.easeui com.cxyzy.cet)  # the chat UI kit (own source) and ClearEditText (stand-in) use their own R
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSET_ARGS=(); [ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
echo "aapt: ${#PKGS[@]} library R packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FW" \
  -J "$T/generated-sources/r" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$T/resources.ap_"
  [ -d "$ASSETS" ] && echo "android_merged_assets=$ASSETS"
  true
} > "$T/test-classes/com/android/tools/test_config.properties"
