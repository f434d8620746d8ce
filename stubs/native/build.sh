#!/bin/sh
# Builds the stand-in for the SDK's native library native-gamesdk (see native-gamesdk.c) into target/native.
set -e
J=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -I"$J/include" -I"$J/include/linux" -o target/native/libnative-gamesdk.so stubs/native/native-gamesdk.c
