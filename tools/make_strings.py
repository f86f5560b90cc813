#!/usr/bin/env python3
"""Writes src/main/assets/en_strings from the listing src/main/assets-src/en_strings.txt.

The binary is what app.storage.LocaleLoader reads: a big-endian u16 count, then per string a
big-endian u16 byte length and the UTF-8 bytes. Before writing, the listing is checked: indices
run 0..n-1 in order, each id's value in its Java table equals its index, and each game's name and
description sit at 2+2i and 3+2i for its position i in GameCatalog.gameIds.
"""
import os
import re
import struct
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JAVA = os.path.join(ROOT, 'src', 'main', 'java')
LISTING = os.path.join(ROOT, 'src', 'main', 'assets-src', 'en_strings.txt')
OUTPUT = os.path.join(ROOT, 'src', 'main', 'assets', 'en_strings')


def java_values(parts, cache):
    """Int assignments in the source file of the longest prefix of parts that names one."""
    for n in range(len(parts), 0, -1):
        path = os.path.join(JAVA, *parts[:n]) + '.java'
        if os.path.exists(path):
            if path not in cache:
                text = open(path, encoding='utf-8').read()
                cache[path] = dict(re.findall(r'(?:\w+\.)?(\w+)\s*=\s*(\d+)\s*;', text))
            return cache[path]
    sys.exit('no Java file for ' + '.'.join(parts))


def main():
    catalog = open(os.path.join(JAVA, 'app', 'games', 'GameCatalog.java'), encoding='utf-8').read()
    game_ids = re.search(r'gameIds\s*=\s*\{([^}]*)\}', catalog).group(1).replace(' ', '').split(',')
    cache = {}
    texts = []
    for number, line in enumerate(open(LISTING, encoding='utf-8'), 1):
        line = line.rstrip('\n')
        if line.startswith('#'):
            continue
        index, key, text = line.split('\t', 2)
        if int(index) != len(texts):
            sys.exit('line %d: index %s, expected %d' % (number, index, len(texts)))
        parts = key.split('.')
        if parts[0] == 'game':
            slot = 2 + 2 * game_ids.index(parts[1]) + (parts[2] == 'description')
            if slot != len(texts):
                sys.exit('line %d: %s belongs at %d' % (number, key, slot))
        elif key != '-':
            value = java_values(parts[:-1], cache).get(parts[-1])
            if value != index:
                sys.exit('line %d: %s is %s in the Java table' % (number, key, value))
        texts.append(text)
    out = bytearray(struct.pack('>H', len(texts)))
    for text in texts:
        data = text.encode('utf-8')
        out += struct.pack('>H', len(data)) + data
    open(OUTPUT, 'wb').write(out)
    print('%d strings written to %s' % (len(texts), os.path.relpath(OUTPUT, ROOT)))


if __name__ == '__main__':
    main()
