#!/bin/bash
# Builds what Maven can't, run by Maven in generate-sources (argument: the JDK's home).
# Unpacks the classes of the AARs in target/aar into target/classes, links the app's resources with
# theirs in one aapt run (R into target/generated-sources/r, target/resources.apk for Robolectric),
# and builds the native folder target/jni: libnativegrays.so against Debian's OpenCV, with Debian's
# OpenCV Java natives under the names the code loads (opencv_java3, opencv_java4).
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r jni test-classes/com/android/tools
res=() pkgs=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p $dir
    (cd $dir && jar xf ../$(basename $aar) classes.jar R.txt AndroidManifest.xml res)
    (cd classes && jar xf ../$dir/classes.jar && rm -rf META-INF)
    if [ -s $dir/R.txt ]; then
        res+=(-S $dir/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${pkgs[*]}") \
    -J generated-sources/r -F resources.apk
echo "android_resource_apk=$PWD/resources.apk" > test-classes/com/android/tools/test_config.properties
g++ -shared -fPIC -O2 -o jni/libnativegrays.so ../src/main/jni/nativegrays.cpp \
    -I"$1/include" -I"$1/include/linux" $(pkg-config --cflags --libs opencv4)
ln -sf /usr/lib/jni/libopencv_java460.so jni/libopencv_java3.so
ln -sf /usr/lib/jni/libopencv_java460.so jni/libopencv_java4.so
