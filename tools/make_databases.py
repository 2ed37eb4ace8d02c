#!/usr/bin/python3
"""Writes the Bible version databases (bible_<version>.db) and verses.db into src/main/assets.

Texts come from Debian's SWORD modules: KJV (sword-text-kjv), WEB (sword-text-web) and
Reina-Valera 1909 for RVR09 (sword-text-sparv). The other versions get the KJV's books, chapters
and verses with placeholder texts. Book names are those of BibleUtil's English-Spanish map.
Run from the repository root with Debian's python3, after
  apt-get install -y python3-sword sword-text-kjv sword-text-web sword-text-sparv
"""
import html
import os
import re
import sqlite3

import Sword

ASSETS = 'src/main/assets'
PAIRS = re.findall(r'put\("([^"]+)", "([^"]+)"\);',
                   open('src/main/java/app/brilevia/utils/BibleUtil.java', encoding='utf-8').read())
ENGLISH = [e for e, _ in PAIRS]
SPANISH = [s for _, s in PAIRS]

# version name (lower case, as stored in verses.db) -> SWORD module or None, book names
VERSIONS = {
    'kjv': ('engKJV2006eb', ENGLISH), 'web': ('engWEB2015eb', ENGLISH), 'rvr09': ('spaRV1909eb', SPANISH),
    'asv': (None, ENGLISH), 'bbe': (None, ENGLISH), 'darby': (None, ENGLISH), 'ylt': (None, ENGLISH),
    'webc': (None, ENGLISH), 'rva': (None, SPANISH), 'rvr60': (None, SPANISH),
}
# SettingsFacade.getActualBibleNameForVerse reads RVR09's verses for RVA and RVR60.
VERSE_VERSIONS = [v for v in VERSIONS if v not in ('rva', 'rvr60')]

# The tables exactly as the Room _Impl classes create them, with their identity hashes.
MASTER = ['CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)',
          "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '%s')"]
BIBLE_SQL = ['CREATE TABLE IF NOT EXISTS `t_kjv` (`id` INTEGER NOT NULL, `b` INTEGER NOT NULL, `c` INTEGER NOT NULL, `v` INTEGER NOT NULL, `t` TEXT NOT NULL, PRIMARY KEY(`id`))',
             'CREATE TABLE IF NOT EXISTS `key_english` (`b` INTEGER NOT NULL, `n` TEXT NOT NULL, PRIMARY KEY(`b`))',
             MASTER[0], MASTER[1] % 'c6e691fa05cd06a5a588701888e3a7c0']
VERSES_SQL = ['CREATE TABLE IF NOT EXISTS `verses` (`_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `title` TEXT, `text` TEXT, `bible_version` TEXT, `favorite` INTEGER NOT NULL, `bg_id` INTEGER NOT NULL, PRIMARY KEY(`_id`))',
              MASTER[0], MASTER[1] % 'be0072fd137bc0fd84de983e3b8f4fc2']

# The verses of the day: ids 1..211 (AppConstants.ALL_VERSES), the same references in every version.
DAILY = """Gen 1:1, Gen 1:27, Gen 2:7, Gen 12:2, Gen 28:15, Gen 50:20, Exod 14:14, Exod 15:2, Exod 20:12,
Exod 33:14, Lev 19:18, Num 6:24, Num 23:19, Deut 6:5, Deut 7:9, Deut 31:6, Deut 31:8, Josh 1:8,
Josh 1:9, Josh 24:15, Ruth 1:16, 1Sam 16:7, 2Sam 22:31, 1Kgs 8:23, 1Chr 16:11, 1Chr 16:34,
2Chr 7:14, Neh 8:10, Job 19:25, Ps 1:1, Ps 4:8, Ps 9:10, Ps 16:8, Ps 18:2, Ps 19:1, Ps 23:1,
Ps 23:4, Ps 27:1, Ps 28:7, Ps 30:5, Ps 32:8, Ps 34:8, Ps 37:4, Ps 37:5, Ps 46:1, Ps 46:10, Ps 51:10,
Ps 56:3, Ps 73:26, Ps 91:1, Ps 91:11, Ps 100:4, Ps 103:2, Ps 107:1, Ps 118:24, Ps 119:11,
Ps 119:105, Ps 121:1, Ps 127:1, Ps 139:14, Ps 147:3, Ps 150:6, Prov 3:5, Prov 4:23, Prov 16:3,
Prov 17:17, Prov 18:10, Prov 22:6, Prov 31:25, Eccl 3:1, Eccl 3:11, Eccl 4:9, Eccl 12:13, Song 8:7,
Isa 9:6, Isa 12:2, Isa 26:3, Isa 40:8, Isa 40:31, Isa 41:10, Isa 43:2, Isa 43:19, Isa 53:5,
Isa 54:10, Isa 55:8, Isa 58:11, Jer 17:7, Jer 29:11, Jer 29:13, Jer 31:3, Jer 33:3, Lam 3:22,
Ezek 36:26, Dan 2:20, Hos 6:3, Joel 2:13, Amos 5:24, Jonah 2:2, Mic 6:8, Nah 1:7, Hab 3:19,
Zeph 3:17, Hag 2:4, Zech 4:6, Mal 3:10, Matt 5:14, Matt 5:16, Matt 6:33, Matt 6:34, Matt 7:7,
Matt 7:12, Matt 11:28, Matt 19:26, Matt 22:37, Matt 28:19, Matt 28:20, Mark 9:23, Mark 10:27,
Mark 11:24, Mark 12:31, Luke 1:37, Luke 6:31, Luke 6:38, Luke 11:9, Luke 12:34, John 1:1, John 1:5,
John 3:16, John 8:12, John 8:32, John 10:10, John 11:25, John 13:34, John 14:6, John 14:27,
John 15:5, John 15:13, John 16:33, Acts 1:8, Acts 2:38, Acts 16:31, Acts 20:35, Rom 5:8, Rom 6:23,
Rom 8:1, Rom 8:18, Rom 8:28, Rom 8:38, Rom 10:9, Rom 12:2, Rom 12:12, Rom 15:13, 1Cor 10:13,
1Cor 13:4, 1Cor 13:13, 1Cor 15:58, 1Cor 16:14, 2Cor 4:16, 2Cor 5:7, 2Cor 5:17, 2Cor 9:7, 2Cor 12:9,
Gal 2:20, Gal 5:22, Gal 6:9, Eph 2:8, Eph 2:10, Eph 3:20, Eph 4:2, Eph 4:32, Eph 6:10, Phil 1:6,
Phil 4:6, Phil 4:8, Phil 4:13, Phil 4:19, Col 3:2, Col 3:23, 1Thess 5:16, 1Thess 5:18, 2Thess 3:3,
1Tim 4:12, 1Tim 6:6, 2Tim 1:7, 2Tim 3:16, Titus 3:5, Phlm 1:6, Heb 4:12, Heb 4:16, Heb 11:1,
Heb 11:6, Heb 12:1, Heb 13:5, Heb 13:8, Jas 1:2, Jas 1:5, Jas 1:17, Jas 4:8, 1Pet 2:9, 1Pet 4:8,
1Pet 5:7, 2Pet 3:9, 1John 1:9, 1John 4:8, 1John 4:18, 2John 1:6, 3John 1:2, Jude 1:24, Rev 3:20,
Rev 21:4, Rev 22:13""".replace('\n', ' ').split(', ')
DAILY = [(ref.split()[0], *map(int, ref.split()[1].split(':'))) for ref in DAILY]
assert len(DAILY) == 211

MGR = Sword.SWMgr()


def key_for(versification):
    key = Sword.VerseKey()
    key.setVersificationSystem(versification)
    return key


KJV = key_for('KJV')
OSIS = []
for testament in (1, 2):
    for book in range(1, KJV.bookCount(testament) + 1):
        KJV.setTestament(testament)
        KJV.setBook(book)
        OSIS.append(KJV.getOSISBookName())
assert len(OSIS) == len(PAIRS) == 66


def plain(raw):
    """A verse's OSIS markup as plain text: no notes, headings, speakers, Strong's numbers or tags."""
    raw = raw.split('<chapter eID', 1)[0]  # WEB's last verse is followed by its glossary
    raw = re.sub(r'<(note|title|speaker)\b.*?</\1>', ' ', raw, flags=re.S)
    # also drops the KJV module's stray USFM markers such as "\\nd "
    text = html.unescape(re.sub(r'<[^>]*>|\\\+?\w+\*?', '', raw)).replace('\u00b6', ' ')
    return re.sub(r' ([,.;:!?])', r'\1', re.sub(r'\s+', ' ', text)).strip()


def verses(module):
    """(book, chapter, verse, text) of the 66 books, in the module's own numbering, or KJV's
    numbering and placeholder texts (filled in by the caller) when module is None."""
    mod = module and MGR.getModule(module)
    key = key_for(mod.getConfigEntry('Versification') if mod else 'KJV')
    for b, osis in enumerate(OSIS, 1):
        key.setText(osis + ' 1:1')
        assert key.getOSISBookName() == osis
        for c in range(1, key.getChapterMax() + 1):
            key.setChapter(c)
            for v in range(1, key.getVerseMax() + 1):
                key.setVerse(v)
                if mod:
                    mod.setKey(key)
                yield b, c, v, plain(mod.getRawEntry()) if mod else None


def write(name, sqls, table, rows):
    path = os.path.join(ASSETS, name)
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    for sql in sqls:
        con.execute(sql)
    for tbl, values in zip(table, rows):
        con.executemany('INSERT INTO %s VALUES (%s)' % (tbl, ','.join('?' * len(values[0]))), values)
    con.execute('PRAGMA user_version = 1')  # Room's schema version: the file is validated, not migrated
    con.commit()
    con.execute('VACUUM')
    con.close()


texts = {}
for version, (module, names) in VERSIONS.items():
    rows = []
    for b, c, v, text in verses(module):
        if text is None:
            text = '[%s placeholder text] %s %d:%d' % (version.upper(), names[b - 1], c, v)
        rows.append((b * 1000000 + c * 1000 + v, b, c, v, text))
    texts[version] = {r[1:4]: r[4] for r in rows}
    write('bible_%s.db' % version, BIBLE_SQL, ['t_kjv', 'key_english'], [rows, list(enumerate(names, 1))])

daily = []
for version in VERSE_VERSIONS:
    names = VERSIONS[version][1]
    for i, (osis, c, v) in enumerate(DAILY, 1):
        b = OSIS.index(osis) + 1
        text = texts[version][b, c, v]
        assert text, (version, osis, c, v)
        daily.append((len(daily) + 1, i, '%s %d:%d' % (names[b - 1], c, v), text, version, 0, 0))
write('verses.db', VERSES_SQL, ['verses'], [daily])
