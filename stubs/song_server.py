#!/usr/bin/env python3
"""Stand-in for the song-request server: the queue (a JSON file) goes as one line to each client on connect
and after every change; `next` drops its head; a JSON song typed on standard input joins it.
Usage: song_server.py PORT QUEUE_FILE (port 0: a free one; prints it)"""
import json, socket, sys, threading

queue = json.load(open(sys.argv[2], encoding="utf-8"))
clients, lock = [], threading.Lock()


def changed(targets):
    line = (json.dumps(queue, ensure_ascii=False) + "\n").encode()
    for client in targets:
        try:
            client.sendall(line)
        except OSError:
            clients.remove(client)


def serve(client):
    with lock:
        clients.append(client)
        changed([client])
    for line in client.makefile(encoding="utf-8"):
        if line.strip() == "next":
            with lock:
                queue[:1] = []
                changed(list(clients))


def typed():
    for line in sys.stdin:
        with lock:
            queue.append(json.loads(line))
            changed(list(clients))


server = socket.create_server(("127.0.0.1", int(sys.argv[1])))
print(server.getsockname()[1], flush=True)
threading.Thread(target=typed, daemon=True).start()
while True:
    threading.Thread(target=serve, args=(server.accept()[0],), daemon=True).start()
