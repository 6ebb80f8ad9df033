"""Starts the stand-ins for the app's servers: the HTTP stand-in (api.py), which the app reaches as
its HTTP proxy on 127.0.0.1:18080, and, when chat.py is present, the chat TCP stand-in on
127.0.0.1:50000. Both log to stdout (that is where the SMS codes are printed).

    python3 stubs/servers/main.py [--host 127.0.0.1] [--http-port 18080] [--chat-port 50000]
"""
import argparse
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import api  # noqa: E402


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--http-port", type=int, default=18080)
    parser.add_argument("--chat-port", type=int, default=50000)
    args = parser.parse_args()
    api.init()
    if os.path.exists(os.path.join(os.path.dirname(os.path.abspath(__file__)), "chat.py")):
        import chat
        chat.serve(args.chat_port, args.host)
    api.serve(args.http_port, args.host)


if __name__ == "__main__":
    main()
