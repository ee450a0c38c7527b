#!/usr/bin/env bash
# The resource step (Maven's generate-resources): links src/main/res and the manifest with Debian's aapt2
# into OUT/resources.ap_ at the ids of the committed R.java, and fails when an emitted id differs from it.
set -euo pipefail
out=${1:-target}
work=$out/res; mkdir -p "$work"
R=src/main/java/com/zalrotro/education/R.java
# style names written with dots in res/values stand in R.java with underscores
dotted=$(grep -rhoE '<style name="[^"]*\.[^"]*"' src/main/res | sed -E 's/.*name="([^"]*)"/\1/' || true)
awk -v dotted="$dotted" '
  BEGIN { n = split(dotted, d, "\n"); for (i = 1; i <= n; i++) { u = d[i]; gsub(/\./, "_", u); map[u] = d[i] } }
  / class [a-z]+ \{/ { type = $5; next }
  /public static final int / && type != "styleable" {
    split($5, kv, /[=;]/); name = kv[1]
    if (type == "style" && (name in map)) name = map[name]
    print "com.zalrotro.education:" type "/" name " = " kv[2] }
' "$R" > "$work/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$work/compiled.zip"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --stable-ids "$work/stable-ids.txt" --emit-ids "$work/emitted-ids.txt" "${assets[@]}" \
  -o "$out/resources.ap_" "$work/compiled.zip"
bad=$(grep -v ':styleable/' "$work/emitted-ids.txt" | grep -vxFf "$work/stable-ids.txt" || true)
if [ -n "$bad" ]; then echo "resource ids that differ from R.java (or names R.java lacks):"; echo "$bad"; exit 1; fi
