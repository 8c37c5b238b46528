#!/usr/bin/env bash
# Unpacks the AAR libraries, puts their classes on the class path and runs aapt over the app's
# and the libraries' resources (R classes + resources.ap_ for Robolectric). Called by Maven.
set -euo pipefail
base=$1; pkg=$2; t=$base/target
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
for f in "$t"/aar-files/*.aar; do
    d=$t/aars/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    case $(basename "$f") in
        androidx.test*) out=$t/test-classes ;;
        *) out=$t/classes ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
done
res=(-S "$base/src/main/res")
for d in "$t"/aars/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.drawerlayout:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.google.android.material:com.skyfishjy.library
