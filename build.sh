#!/bin/bash
# Maven runs this first: it builds target/native/libgojni.so and the Java that src/main/java lacks.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
cd "$root"
rm -rf target/gobind target/generated-sources/gobind
go tool gobind -lang=go,java -outdir=target/gobind lite/src/main/go

# The glue is written for Android: the _android suffix would limit these files to GOOS=android.
cd target/gobind/src/gobind
for f in *_android.c seq_android.go; do mv "$f" "${f/_android/_jni}"; done
mkdir -p "$root/target/native"
ar rc "$root/target/native/liblog.a" # -llog: the stand-in in stubs/android/log.h needs no library
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
CGO_ENABLED=1 CGO_CFLAGS="-D__GOBIND_ANDROID__ -I$jdk/include -I$jdk/include/linux -I$root/stubs -Wno-incompatible-pointer-types" \
	CGO_LDFLAGS="-L$root/target/native" go build -buildmode=c-shared -o "$root/target/native/libgojni.so" .

cd "$root/target/gobind/java"
out="$root/target/generated-sources/gobind"
mkdir -p "$out/lite"
cp -r go "$out/"
for f in lite/*.java; do
	[ -e "$root/src/main/java/$f" ] || cp "$f" "$out/$f"
done
