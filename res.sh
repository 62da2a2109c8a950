#!/bin/bash
# Puts the classes of the AARs in target/dependency on the class path and makes R for the app
# and each library with Debian's aapt.
set -e
shopt -s nullglob
cd target
mkdir -p aar gen
for a in dependency/*.aar; do unzip -qo "$a" -d "aar/$(basename "$a" .aar)"; done
for j in aar/*/classes.jar aar/*/libs/*.jar; do unzip -qo "$j" -d classes; done
# Debian's aapt does not know the <id> tag.
sed -i 's/<id /<item type="id" /' aar/*/res/values/values.xml
packages=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | paste -sd:)
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $(printf -- '-S %s ' aar/*/res) \
  -J gen -F app.ap_ --extra-packages "$packages"
javac -nowarn -d classes $(find gen -name '*.java')
