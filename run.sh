#!/usr/bin/env bash
# Starts the stand-ins from stubs/ (distributor box on port 9100, IP server on port 8180, both on
# loopback) and the MIDlet in MicroEmulator's window. Closing the window (or Quiter) stops all.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp target/classes stubs.BoxServer 9100 stubs/box.properties &
BOX=$!
java -cp target/classes stubs.IpServer 8180 stubs/ip-table.txt &
IP=$!
trap 'kill $BOX $IP 2>/dev/null' EXIT
java -Dsms.log=sms-sent.log -cp "$CP" org.microemu.app.Main \
    --impl org.microemu.cldc.file.FileSystem --appclassloader system abbn.j2me.trsms.TrsmsMidlet
