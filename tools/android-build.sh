#!/usr/bin/env bash
# The part of an Android build that no Maven plugin does: unpacks each AAR that Maven copied to
# target/aar and puts its classes on the class path (target/classes), makes R.java with Debian's aapt and
# packs resources, manifest and assets into the apk that Robolectric loads (test_config.properties).
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
T=$ROOT/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -e "$d/.on-class-path" ]; then
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    # Debian's aapt reads <item type="id"> but not the newer <id> tag.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    touch "$d/.on-class-path"
  fi
  # The old support library is here for its classes only; its resources clash with AndroidX's.
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && ! grep -q 'package="android.support' "$d/AndroidManifest.xml"; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# The sign-in library's classes use an R of their own package.
pkgs+=(com.lanretix.android.ast)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${res[@]}" "${assets[@]}" -I "$FW" --extra-packages "$extra" \
  -J "$T/generated-sources/aapt" -F "$T/app-resources.ap_"
# src/main/java holds the app's Manifest class (its permission constant) that aapt writes again.
rm -f "$T/generated-sources/aapt/com/lanretix/onezoo/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/app-resources.ap_
android_custom_package=com.lanretix.onezoo
PROPS
# The sign-in core's native library stand-in (stubs/signin-service/native), loaded by aSTLibrary
# from java.library.path (target/native, set in the pom's surefire argLine).
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libastcore.so" \
  "$ROOT/stubs/signin-service/native/astcore.c"
