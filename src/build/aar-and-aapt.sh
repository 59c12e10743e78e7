#!/usr/bin/env bash
# Unpack AARs, put their classes on the class path, run aapt over app + library resources.
set -euo pipefail
BASEDIR="$1"; TARGET="$2"; ANDROID_JAR="$3"
GEN="$TARGET/generated-sources/r"
rm -rf "$TARGET/aar" "$TARGET/aar-test" "$GEN"
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$GEN" "$TARGET/aar" "$TARGET/aar-test"

unjar() { # $1 = jar, $2 = destination classes dir (META-INF left out)
  # unzip exits 11 and prints a caution when the jar has no META-INF to exclude
  unzip -qqo "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
}
unpack() { # $1 = aar file, $2 = unpack dir, $3 = destination classes dir
  local d="$2/$(basename "$1" .aar)"
  mkdir -p "$d"; unzip -qqo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$3"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$3"; done
  return 0
}

RES_ARGS=(); PKGS=()
for f in "$TARGET"/aar-files/*.aar; do
  unpack "$f" "$TARGET/aar" "$TARGET/classes"
  d="$TARGET/aar/$(basename "$f" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AGP-4+ values files use syntax aapt1 rejects:
    #  <id name="x"/>                      -> <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/> (format on a framework attr) -> no format
    find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
      s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
    ' {} +
    # aapt1 rejects forward references "@id/x" to ids only declared later with "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i 's/="@id\//="@+id\//g' {} +
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$TARGET"/aar-test-files/*.aar; do
  [ -f "$f" ] && unpack "$f" "$TARGET/aar-test" "$TARGET/test-classes"
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASEDIR/src/main/assets" \
  -I "$ANDROID_JAR" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$TARGET/resources.ap_"
