#!/usr/bin/env bash
# Compile the Kotlin sources (which see the Java sources) with kotlinc, then put the classes beside the others for javac.
# usage: kotlinc.sh TARGET_DIR CLASSPATH SOURCE_DIR...
# kotlinc gets an output folder of its own: given target/classes (which holds the unpacked AAR classes) as both its output
# and its classpath, it fails to resolve their nested classes (RecyclerView.LayoutManager and the like).
set -euo pipefail
target=$1 cp=$2; shift 2
out=$target/kotlin-classes
rm -rf "$out"
# android-all marks framework methods @android.annotation.Nullable; the Android SDK stubs only warn on these
java -cp "$target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
  -module-name newconcept -Xnullability-annotations=@android.annotation:warn -Xnullability-annotations=@androidx.annotation:warn \
  -d "$out" -cp "$cp" "$@"
cp -r "$out/." "$target/classes/"
