#!/usr/bin/env python3
"""Writes the built-in English dictionary src/main/assets/CU/en_CU_001.zip and the size table
src/main/assets/CU/sizes.txt that the codeword game reads.

Words: the lowercase a-z words of 3 to 12 letters of Debian's wamerican list
(/usr/share/dict/american-english) that SCOWL ranks among the most common, its size-10 and
size-20 lists (Debian package scowl, /usr/share/dict/scowl). Both come from SCOWL by Kevin
Atkinson under its permissive licence (see /usr/share/doc/wamerican/copyright). Install them with
apt-get install wamerican scowl.

The archive layout is the one dictionaryfile.DictionaryParser reads: entry "0" holds the
search request (name, code, label, size, count = dictionary version, record kinds) and the
record entries; entry "words" is a WordFile: u8 first and last length, then per length the
word count (i32), u8 parts (1 = levels follow), the words packed back to back in ISO-8859-1 and
one level byte per word (1 for SCOWL size 10, 5 for size 20). Numbers are big-endian; strings a
u8 length and UTF-8. The zip is written with fixed dates, so the same lists give the same bytes.

With arguments LANG WORDLIST FOLDER it writes a further dictionary instead, for the stand-in game
server to serve (see README): FOLDER/LANG_CU_001.zip from the lowercase a-z words of 3 to 12
letters of the plain list WORDLIST (one word a line, all at level 1, e.g. Debian's wfrench,
/usr/share/dict/french), and puts its "LANG size" line into sizes.txt, the table of the
dictionaries the game offers.
"""
import sys
import os
import re
import struct
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FOLDER = os.path.join(ROOT, 'src', 'main', 'assets', 'CU')
WORDS = '/usr/share/dict/american-english'
SCOWL = '/usr/share/dict/scowl'
LEVELS = ((10, 1), (20, 5))
VERSION = 1  # the request's count, checked against the game's dictionaryVersion
NUMBER = 1  # the file's number, the game's dictionaryNumber
WORD_FILE = 2  # app.dictionary2.RecordKind.WordFile


def string(text):
    data = text.encode('utf-8')
    return struct.pack('>B', len(data)) + data


def common_words():
    allowed = set(line.strip() for line in open(WORDS, encoding='utf-8'))
    levels = {}
    for size, level in LEVELS:
        for part in ('english', 'american'):
            for line in open(os.path.join(SCOWL, '%s-words.%d' % (part, size)), encoding='latin-1'):
                word = line.strip()
                if re.fullmatch('[a-z]{3,12}', word) and word in allowed and word not in levels:
                    levels[word] = level
    return levels


def word_file(levels):
    out = struct.pack('>BB', 3, 12)
    for length in range(3, 13):
        words = sorted(w for w in levels if len(w) == length)
        out += struct.pack('>iB', len(words), 1)
        out += ''.join(words).encode('iso-8859-1')
        out += bytes(levels[w] for w in words)
    return out


def meta(lang='en', name='English'):
    out = string(lang) + string(lang) + string(name)
    out += struct.pack('>iiBB', 0, VERSION, 1, WORD_FILE)
    out += struct.pack('>B', 1) + string('words') + struct.pack('>Bi', WORD_FILE, 0)
    return out


def write(folder, lang, levels):
    os.makedirs(folder, exist_ok=True)
    path = os.path.join(folder, '%s_CU_%03d.zip' % (lang, NUMBER))
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as archive:
        for name, data in (('0', meta(lang, 'English' if lang == 'en' else lang)), ('words', word_file(levels))):
            archive.writestr(zipfile.ZipInfo(name, (1980, 1, 1, 0, 0, 0)), data, zipfile.ZIP_DEFLATED)
    table = os.path.join(FOLDER, 'sizes.txt')
    sizes = open(table).readlines() if os.path.exists(table) else []
    sizes = [line for line in sizes if line.split()[:1] != [lang]] + ['%s %d\n' % (lang, os.path.getsize(path))]
    with open(table, 'w') as out:
        out.writelines(sizes)
    print('%s: %d words, %d bytes' % (path, len(levels), os.path.getsize(path)))


def main():
    if len(sys.argv) == 4:
        lang, wordlist, folder = sys.argv[1:]
        words = set(line.strip() for line in open(wordlist, encoding='utf-8'))
        levels = dict((w, 1) for w in words if re.fullmatch('[a-z]{3,12}', w))
        write(folder, lang, levels)
    else:
        write(FOLDER, 'en', common_words())


if __name__ == '__main__':
    main()
