#!/bin/bash
# The resource step of the Maven build (process-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes into target/classes, compiles src/main/res with their resources
# by Debian's aapt into R and target/resources.ap_, and tells Robolectric where these are.
set -e
cd "$(dirname "$0")"
T=$PWD/target
APP=com.vellatra.mycalendar
GEN=$T/generated-sources/r
rm -rf "$T/aar-x" "$GEN"
mkdir -p "$T/aar-x" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
OVERLAYS=()
LIBRARIES=()
for aar in "$T"/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt v1 reads neither these forms nor the framework resources of API 30 and up.
        rm -rf "$d"/res/*-v3[0-9]*
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
            -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        OVERLAYS+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && LIBRARIES+=("$d")
done
rm -rf "$T/aar"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${OVERLAYS[@]}" -J "$GEN" -F "$T/resources.ap_"

# Each library's R extends the app's, whose ids are theirs too.
RJAVA=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$RJAVA"
for d in "${LIBRARIES[@]}"; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$pkg" = "$APP" ] && continue
    mkdir -p "$GEN/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for type in $(awk '{print $2}' "$d/R.txt" | sort -u); do
            echo "    public static final class $type extends $APP.R.$type {}"
        done
        echo "}"
    } > "$GEN/${pkg//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
EOF
