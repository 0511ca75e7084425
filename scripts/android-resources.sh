#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (classes onto target/classes), makes their
# resources readable by Debian's aapt (aapt1), then links the app's resources with them: R.java for the
# app package, an R for every library and in-code R package (its classes extend the app's), and the
# resources apk plus test_config.properties that Robolectric reads.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target; AAR=$T/aar; GEN=$T/generated-sources/r; APP_PKG=com.next.innovation.takatak
mkdir -p $T/classes "$AAR" "$GEN"

# 1. Unpack each AAR once.
for f in $T/aar-files/*.aar; do
  d=$AAR/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $T/classes
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      my %m; while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { $m{$1} = $2 }
      s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
      s/\@macro\/([\w.]+)/$m{$1}/g;
      s/<id name=/<item type="id" name=/g;
      s/"\@id\//"\@+id\//g;
      s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" name="$1">$2<\/item>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;'
  fi
done

# 2. Link.
RES=(-S src/main/res)
for d in "$AAR"/*/; do [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res"); done
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F $T/resources.ap_
APP_R=$GEN/${APP_PKG//.//}/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$APP_R"

# 3. An R for every other package: each library's and each one the sources import or name inline.
PKGS=$( (for d in "$AAR"/*/; do [ -f "$d/AndroidManifest.xml" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1; done
         grep -rhoE '^import [a-zA-Z0-9_.`]+\.R(\.|;|$)' src/main/java | sed -E 's/^import //; s/`//g; s/\.R(\.|;)?$//'
         grep -rhoE '\b[a-z][a-zA-Z0-9_]*(\.[a-zA-Z0-9_]+)+\.R\.[a-z]+\.' src/main/java | sed -E 's/\.R\.[a-z]+\.$//') | sort -u | grep -vx "$APP_PKG")
TYPES=$(grep -oE 'public static class [a-z_]+' "$APP_R" | awk '{print $4}')
for p in $PKGS; do
  dir=$GEN/${p//.//}; mkdir -p "$dir"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$dir/R.java"
done

# 4. What Robolectric reads to find the resources.
mkdir -p $T/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
