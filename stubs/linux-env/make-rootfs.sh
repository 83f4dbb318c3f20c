#!/usr/bin/env bash
# Stand-in for the Linux environment's downloads (the rootfs archive and the proot native
# libraries of the APK), which can't be had here. Made from Debian packages:
#   make-rootfs.sh OUT_DIR
# writes OUT_DIR/rootfs.tar.gz: busybox-static's shell and commands, /bin/bash as busybox's ash
# (bash's start-up flags dropped), Debian's ffmpeg and ffprobe with the libraries they load, and an
# /etc/os-release; and OUT_DIR/native/: libproot.so and libproot-loader.so, proot 5.4.0 and its
# loader built from Debian's source (the orig tarball of unstable's proot source package, which apt
# finds by name on the mirror of the machine's apt sources), as bookworm's proot 5.1.0 dies with
# signal 11 on Arm64. No apt or pip is inside, so add-ons that need them fail.
set -euo pipefail
out=$(realpath -m "$1")
[ -f "$out/rootfs.tar.gz" ] && [ -f "$out/native/libproot-loader.so" ] && exit 0
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
root=$work/rootfs
mkdir -p "$root"/{bin,sbin,usr/bin,usr/sbin,etc,root,tmp,mnt/lab,mnt/download,dev,proc,sys}
cp /bin/busybox "$root/bin/busybox"
for applet in $(/bin/busybox --list); do
  [ -e "$root/bin/$applet" ] || ln -s busybox "$root/bin/$applet"
done
ln -s ../../bin/busybox "$root/usr/bin/env"
cat > "$root/bin/bash" <<'SH'
#!/bin/sh
# busybox ash standing in for bash: drops bash's start-up flags
while [ "$1" = --noprofile ] || [ "$1" = --norc ]; do shift; done
exec /bin/sh "$@"
SH
chmod +x "$root/bin/bash"
for tool in /usr/bin/ffmpeg /usr/bin/ffprobe; do
  cp "$tool" "$root/usr/bin/"
  for lib in $(ldd "$tool" | grep -o '/[^ ]*'); do
    mkdir -p "$root$(dirname "$lib")"
    [ -e "$root$lib" ] || cp -L "$lib" "$root$lib"
  done
done
version=$(/bin/busybox | sed -n 1p | grep -o 'v[0-9.]*' | tr -d v)
printf 'PRETTY_NAME="BusyBox %s stand-in"\nNAME=BusyBox\nVERSION_ID=%s\n' "$version" "$version" > "$root/etc/os-release"
echo 'root:x:0:0:root:/root:/bin/sh' > "$root/etc/passwd"
mkdir -p "$out/native"
tar -C "$root" -czf "$out/rootfs.tar.gz.part" .
mv "$out/rootfs.tar.gz.part" "$out/rootfs.tar.gz"
# proot's source by package name, from the mirror of the machine's apt sources, through a private
# deb-src list for unstable and private apt state, so the machine's apt setup stays as it is
apt=$work/apt
mkdir -p "$apt/parts" "$apt/lists/partial" "$apt/archives/partial"
printf 'Types: deb-src\nURIs: %s\nSuites: unstable\nComponents: main\nSigned-By: /usr/share/keyrings/debian-archive-keyring.gpg\n' \
  "$(sed -n 's/^URIs:[[:space:]]*//p' /etc/apt/sources.list.d/*.sources | head -1)" > "$apt/parts/proot-src.sources"
apt_opts=(-o Dir::Etc::SourceList=/dev/null -o Dir::Etc::SourceParts="$apt/parts" -o Dir::State::Lists="$apt/lists"
  -o Dir::Cache::Archives="$apt/archives" -o APT::Sandbox::User=root)
apt-get -qq "${apt_opts[@]}" update
url=$(apt-get "${apt_opts[@]}" source --print-uris proot | sed -n "s/^'\([^']*\)' proot_5\.4\.0\.orig\.tar\.gz .*/\1/p")
curl -fsSL -o "$work/proot.tar.gz" "$url"
echo "29248aac2a7ce10c3bd5ee5602742ec33b2532310ff9cf73b79f3c133e5a5f68  $work/proot.tar.gz" | sha256sum -c --quiet
tar -C "$work" -xzf "$work/proot.tar.gz"
make -C "$work/proot-5.4.0/src" proot loader/loader > "$work/proot.log" 2>&1 || { cat "$work/proot.log" >&2; exit 1; }
cp "$work/proot-5.4.0/src/proot" "$out/native/libproot.so"
cp "$work/proot-5.4.0/src/loader/loader" "$out/native/libproot-loader.so"
