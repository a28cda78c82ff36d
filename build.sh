#!/usr/bin/env bash
# Builds the app around two Maven steps, as the Android Gradle plugin would:
#   1. fetch the AARs, put their classes in target/aar/classes.jar and compile the resources with
#      aapt (R for krone.at.base and the libraries, target/aapt/resources.ap_ for Robolectric);
#   2. Maven compiles Kotlin and Java and runs what is asked: `bash build.sh` runs the tests,
#      `bash build.sh start` starts the app in its host (Robolectric) and prints what shows.
set -euo pipefail
cd "$(dirname "$0")"
export JAVA_HOME="${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}"
MVN="mvn -B -q"

if [ ! -d node_modules/react-native-webview ]; then
    npm install --ignore-scripts --no-audit --no-fund --legacy-peer-deps
    # android-all holds the framework's hidden public openFileChooser, which the library's
    # protected one would narrow.
    sed -i 's/protected void openFileChooser/public void openFileChooser/' \
        node_modules/react-native-webview/android/src/main/java/com/reactnativecommunity/webview/RNCWebChromeClient.java
fi

rm -rf target/aar target/aapt target/generated-sources/r
$MVN dependency:copy-dependencies -DincludeTypes=aar -Dmdep.prependGroupId=true -DoutputDirectory=target/aar/files
mkdir -p target/aar/classes target/aapt/assets target/generated-sources/r
res=() packages=()
for aar in target/aar/files/*.aar; do
    dir="target/aar/${aar##*/}"
    dir="${dir%.aar}"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/aar/classes
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 knows ids only as <item type="id">, not the newer <id> tag, takes no forward @id
        # reference and no format on a framework attribute.
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's#"@id/#"@+id/#g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
(cd target/aar/classes && "$JAVA_HOME/bin/jar" cf ../classes.jar .)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package krone.at.base --extra-packages "$extra" \
    -J target/generated-sources/r -F target/aapt/resources.ap_

if [ "${1:-}" = start ]; then
    $MVN test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
else
    mvn -B test
fi
