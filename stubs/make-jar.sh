#!/bin/sh
# Builds the installer stand-in, Installer.java, into the jar named by the first argument.
set -e
out=$(mktemp -d)
javac -d "$out" "$(dirname "$0")/Installer.java"
jar --create --file "$1" --main-class Installer -C "$out" .
rm -r "$out"
