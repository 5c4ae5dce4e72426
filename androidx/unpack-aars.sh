#!/usr/bin/env bash
# Unzips the AARs listed in $1/aars.txt: classes into $1/classes, resources under $1/aar/<name>, and
# writes $1/aapt-args.txt (-S and --extra-packages for each AAR with resources) for the app's aapt call.
set -euo pipefail
target=$1
classes=$target/classes
mkdir -p "$classes" "$target/aar"
args=()
packages=()
IFS=: read -r -a aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name=".."/>, format= on android: attrs in styleables, nor forward "@id/".
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  rm -f "$classes"/module-info.class "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    args+=("-S" "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
{ printf '%s\n' "${args[@]}"; echo "--extra-packages"; (IFS=:; echo "${packages[*]}"); } > "$target/aapt-args.txt"
