#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Needs tools/install-deps.sh first.
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/
#     into target/aar/<groupId>.<artifactId>/ and unzips its classes.jar (+ libs/*.jar) into
#     target/classes (but for the classes the project has its own copy of), which is on the
#     compile, test and exec:java class paths;
#  2. runs aapt over src/main/res + every AAR's res/ to write R.java for the
#     manifest package, for EXTRA_PACKAGES and for each AAR's own package, and
#     the compiled resource APK target/resources.ap_ (with src/main/assets) that Robolectric loads.
# Usage: prepare-android.sh BASEDIR BUILDDIR EXTRA_PACKAGES(colon-separated, may be empty)
set -euo pipefail
base=$1; build=$2; extra=${3:-}
fw=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: run tools/install-deps.sh" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw missing: run tools/install-deps.sh" >&2; exit 1; }

rm -rf "$build/aar"; mkdir -p "$build/aar" "$build/classes"
for aar in "$build"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  d="$build/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # a library class the project has its own copy of (src/main/java) is left out: javac's wins
    skip=()
    for e in $(unzip -Z1 "$j" '*.class'); do
      [ -f "$base/src/main/java/${e%%[.\$]*}.java" ] && skip+=("$e")
    done
    unzip -qq -o "$j" -d "$build/classes" ${skip[@]+-x "${skip[@]}"}
  done
done
rm -f "$build/classes/META-INF/MANIFEST.MF"   # the jars' manifests are not ours

res_args=(-S "$base/src/main/res")          # the first -S wins on conflicts
pkgs=$extra
for d in "$build"/aar/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
pkgs=${pkgs#:}

out="$build/generated-sources/r"
rm -rf "$out"; mkdir -p "$out"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -J "$out" \
  -F "$build/resources.ap_" \
  ${pkgs:+--extra-packages "$pkgs"}

# a generated class the project has its own copy of (fr.zenberel.app.Manifest, the permission the
# manifest declares) is left out: javac's wins, as for the AARs' classes
(cd "$out" && find . -name Manifest.java) | while read -r f; do
  if [ -f "$base/src/main/java/$f" ]; then rm "$out/$f"; fi
done
