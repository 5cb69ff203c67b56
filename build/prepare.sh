#!/usr/bin/env bash
# Build step run by the pom (maven-antrun): turns the AARs that Maven copied into target/aars into what
# javac, kotlinc, aapt and Robolectric read.
#   extract:   classes.jar of each AAR -> target/aarjars (the two support-library AARs -> target/support,
#              jetified by jarjar with build/jetify-rules.txt in the pom), res/ -> target/aar/<name>/res
#   resources: every AAR class into target/classes and target/aar-classes, R for the app and the libraries that read their own R,
#              the resource apk and Robolectric's test_config.properties
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=${2:-$base/target}
support="core-0.9.6.0 library-1.4.2"
case "$1" in
extract)
  rm -rf "$t/aar" "$t/aarjars" "$t/support"
  mkdir -p "$t/aar" "$t/aarjars" "$t/support"
  for aar in "$t"/aars/*.aar; do
    n=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$t/aar/$n"
    dest=$t/aarjars
    [[ " $support " == *" $n "* ]] && dest=$t/support
    if [ -f "$t/aar/$n/classes.jar" ]; then cp "$t/aar/$n/classes.jar" "$dest/$n.jar"; fi
    for lib in "$t/aar/$n"/libs/*.jar; do if [ -f "$lib" ]; then cp "$lib" "$t/aarjars/$n-$(basename "$lib")"; fi; done
  done
  ;;
resources)
  mkdir -p "$t/classes" "$t/generated-sources/r"
  for jar in "$t"/aarjars/*.jar; do
    for dir in classes aar-classes; do unzip -qq -o "$jar" -x "META-INF/*" "androidx/transition/CanvasUtils.class" -d "$t/$dir" 2>/dev/null || [ $? -eq 11 ]; done
  done
  # the support-library names in the jetified AARs' layouts, as jarjar renamed them in their classes
  sedargs=()
  while read -r _ from to; do
    from=${from%\*\*}; from=${from%\*}; to=${to%@1}
    sedargs+=(-e "s/${from//./\\.}/$to/g")
  done < "$base/build/jetify-rules.txt"
  for n in $support; do
    if [ -d "$t/aar/$n/res" ]; then find "$t/aar/$n/res" -name '*.xml' -exec sed -i "${sedargs[@]}" {} +; fi
  done
  res=() pkgs=()
  for d in "$t"/aar/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/app.ap_"
  mkdir -p "$t/classes/com/android/tools"
  cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/app.ap_
android_custom_package=com.draravex.dvr.r1000
PROPS
  ;;
esac
