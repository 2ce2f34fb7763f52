#!/bin/sh
# Runs in the generate-sources phase (exec-maven-plugin), from the project folder.
# Inputs: target/aar/*.aar (compile-scope AARs) and target/aar-test/*.aar (test-scope AARs),
# copied there by maven-dependency-plugin in the initialize phase.
# 1. puts each AAR's classes.jar (and libs/*.jar) into target/classes or target/test-classes,
# 2. runs Debian's aapt over src/main/res plus every AAR's res/ to make R.java for the app
#    and for each library package (same ids), and target/resources.ap_ for Robolectric.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FW" ] ||
  { echo "need: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

explode() { # $1 = folder of .aar files, $2 = class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
explode $T/aar $T/classes
explode $T/aar-test $T/test-classes

RES="-S src/main/res"
PKGS=""
for d in $T/aar/*/; do d=${d%/}
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  if [ -s "$d/R.txt" ]; then   # library has resources of its own or of its deps: needs an R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    case ":$PKGS:" in *":$p:"*) ;; *) PKGS="${PKGS:+$PKGS:}$p";; esac
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES -I "$FW" \
  --extra-packages "$PKGS" \
  -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
