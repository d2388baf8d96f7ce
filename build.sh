#!/bin/sh
# Fetches the packages, links, compiles and runs the tests.
set -e
mvn -q dependency:copy-dependencies -DoutputDirectory=target/lib
npm i --no-package-lock
c=node_modules/@capacitor/android/capacitor/src/main
r="-S src/main/res -S $c/res"; p=com.getcapacitor.android; j=$(ls target/lib/*.jar)
for a in target/lib/*.aar; do d=${a%.aar}; unzip -qo $a -d $d; j="$j $d/classes.jar"
  if [ -d $d/res/values ]; then sed -i 's/<id name/<item type="id" name/' $d/res/values/values.xml
    r="$r -S $d/res"; p=$p:$(grep -Po 'package="\K[^"]+' $d/AndroidManifest.xml); fi; done
mkdir -p target/gen target/classes/com/android/tools
aapt package -f -m --auto-add-overlay -I target/lib/android-all-*.jar -M src/main/AndroidManifest.xml $r \
  -A src/main/assets -A $c/assets -J target/gen -F target/app.ap_ --extra-packages $p
cp=$(echo $j | tr ' ' :)
javac -nowarn -d target/classes -cp $cp $(find src/*/java $c/java target/gen -name '*.java' ! -path '*gen/com/galromex/*')
echo android_resource_apk=$PWD/target/app.ap_ > target/classes/com/android/tools/test_config.properties
java -cp target/classes:$cp org.junit.runner.JUnitCore com.galromex.app.MainActivityTest
