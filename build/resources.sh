#!/usr/bin/env bash
# Called from pom.xml (generate-sources). Maven puts no AAR on a class path, so this unpacks each
# AAR that maven-dependency-plugin copied to target/aar into target/classes, compiles every AAR's
# res/ and src/main/res with Debian's aapt2, links them with the manifest and assets into
# target/resources.apk and writes R.java for the app and each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP=com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen
GEN=$T/generated-sources/r
rm -rf "$T/res" "$GEN"
mkdir -p "$T/res" "$T/classes" "$T/test-classes/com/android/tools" "$GEN"

overlays=()
packages=()
for aar in "$T"/aar/*.aar; do
  dir=$T/res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  rm "$aar"
  unzip -qo "$dir/classes.jar" -d "$T/classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    overlays+=(-R "$dir/res.zip")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview keeps the R class that src/main/java holds.
  [ "$package" != androidx.cardview ] && packages+=("$package")
done
aapt2 compile --dir src/main/res -o "$T/res/app.zip"

# The linked table must give cardview's resources the ids of src/main/java/androidx/cardview/R.java.
awk -v app="$APP" '/static final class/ { type = $5 }
  type != "styleable" && /int [A-Za-z_]+ = 0x/ { name = $5; if (type == "style") gsub(/_/, ".", name)
    print app ":" type "/" name " = " substr($7, 1, 10) }' src/main/java/androidx/cardview/R.java > "$T/res/stable-ids.txt"

aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml -A src/main/assets \
  --auto-add-overlay "${overlays[@]}" -R "$T/res/app.zip" \
  --java "$GEN" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --stable-ids "$T/res/stable-ids.txt" --emit-ids "$T/res/ids.txt" -o "$T/resources.apk"

moved=$(grep -vxFf "$T/res/ids.txt" "$T/res/stable-ids.txt" || true)
if [ -n "$moved" ]; then
  echo "cardview resources moved from the ids in androidx/cardview/R.java:" >&2
  echo "$moved" >&2
  exit 1
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=$APP
EOF
