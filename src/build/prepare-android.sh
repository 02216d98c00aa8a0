# Does what Android's build tools would, for a JVM build under Robolectric. Maven runs it with
# `sh -e` (exec-maven-plugin, generate-sources) from the project root, so any error fails the build.
#  1. unpacks the AARs that maven-dependency-plugin copied to $TARGET/aar/{main,test}: their
#     classes.jar into target/classes (test-only AARs into target/test-classes);
#  2. compiles the resources with aapt v1: the app's res first (the first -S wins), then each
#     AAR's res; assets are packed into the same .ap_; R.java goes to generated-sources/r;
#  3. writes Robolectric's com/android/tools/test_config.properties on the test class path;
#  4. builds the JNI library libkeys.so into target/native (surefire's java.library.path).
set -eu
T=${TARGET:-target}
FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-unpacked
rm -rf "$X"
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native" "$T/tmp"

res=""; pkgs=""
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=$X/$(basename "$aar" .aar)
  [ -d "$dir" ] && continue            # aar/test repeats the main AARs
  unzip -q -o "$aar" -d "$dir"
  case "$aar" in */aar/main/*) out=$T/classes ;; *) out=$T/test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$pkg"
  fi
done

assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  $assets -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$pkgs"

B=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=fmo.tcmmedicinech
PROPS

gcc -shared -fPIC -Wall -I"$JDK_INCLUDE" -I"$JDK_INCLUDE/linux" -o "$T/native/libkeys.so" src/main/cpp/keys.c
