#!/bin/sh
# Starts (or restarts) and stops the stand-in for the app's server: apistub.sh start|stop
# Files go to target/apistub/: hosts, cert.pem, key.pem, trust.p12, server.log, pid.
cd "$(dirname "$0")/../.." || exit 1
D=target/apistub

stop() {
	[ -f $D/pid ] || return 0
	pid=$(cat $D/pid)
	kill "$pid" 2>/dev/null
	for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
	rm -f $D/pid
}

start() {
	stop
	mkdir -p $D
	hosts=$(grep -rhoE 'https?://[a-zA-Z0-9.-]+\.example' src | sed 's#.*//##' | sort -u)
	{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > $D/hosts
	san=$(for h in $hosts; do printf 'DNS:%s,' "$h"; done)DNS:localhost
	rm -f $D/cert.pem $D/key.pem $D/trust.p12
	openssl req -x509 -newkey rsa:2048 -nodes -keyout $D/key.pem -out $D/cert.pem -days 3650 \
		-subj /CN=m.api.example -addext "subjectAltName=$san" 2>/dev/null || exit 1
	keytool -importcert -noprompt -file $D/cert.pem -keystore $D/trust.p12 -storetype PKCS12 \
		-storepass apistub >/dev/null 2>&1 || exit 1
	nohup /usr/bin/python3 -u stubs/apiserver/server.py $D > $D/server.log 2>&1 &
	echo $! > $D/pid
	for i in $(seq 100); do
		kill -0 "$(cat $D/pid)" 2>/dev/null || { cat $D/server.log; rm -f $D/pid; exit 1; }
		/usr/bin/python3 -c 'import socket;socket.create_connection(("127.0.0.1",80),1).close()' 2>/dev/null && return 0
		sleep 0.1
	done
	echo "apistub did not answer" >&2; exit 1
}

case "$1" in
	start) start ;;
	stop) stop ;;
	*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
