#!/usr/bin/env python3
"""Flatten an Android dependency graph into Maven <dependency> entries.

Why: POMs published by Gradle often name an AAR-only module without <type>aar</type>
(material's POM does), so Maven looks for a .jar that does not exist; androidx POMs also
pin siblings with exact ranges ([1.8.0]) that stop Maven's resolver, and publish Gradle
constraints as <dependencyManagement>, which Maven ignores for dependencies.

What: reads seeds (group:artifact:version[:scope], one a line), lets Maven *collect*
the graph (dependency:tree reads POMs only, downloads no artifact), pins every conflict
to the highest version seen (as Gradle does, constraints included), and writes one
<dependency> per module with the type its POM declares (<packaging>) and a * exclusion.
Kotlin Multiplatform root modules (no classes) are left out when their -android or -jvm
module is present.

usage: python3 build/flatten.py seeds.txt [-Dmaven.repo.local=...]
       writes deps.xml (paste between the BEGIN/END markers of pom.xml) and pins.txt
"""
import os
import re
import subprocess
import sys
import tempfile
import xml.etree.ElementTree as ET

NS = {'m': 'http://maven.apache.org/POM/4.0.0'}
seeds_file, mvn_extra = sys.argv[1], sys.argv[2:]
repo = next((a.split('=', 1)[1] for a in mvn_extra if a.startswith('-Dmaven.repo.local=')),
            os.path.expanduser('~/.m2/repository'))

seeds = []
pins = {}  # (g, a) -> version
held = set()  # pins from the seeds, kept whatever else asks for
for line in open(seeds_file):
    line = line.split('#')[0].strip()
    if line:
        p = line.split(':')
        if len(p) > 3 and p[3] == 'pin':  # a version to hold wherever the module is met
            pins[(p[0], p[1])] = p[2]
            held.add((p[0], p[1]))
        else:
            seeds.append((p[0], p[1], p[2], p[3] if len(p) > 3 else 'compile'))


def newer(a, b):
    """True if version a > b (numbers first; a release beats its pre-releases)."""
    def k(v):
        return ([int(x) for x in re.findall(r'\d+', v.split('-')[0])], 0 if '-' in v else 1, v)
    return k(a) > k(b)


def pom(g, a, v):
    try:
        return ET.parse(os.path.join(repo, *g.split('.'), a, v, f'{a}-{v}.pom')).getroot()
    except Exception:
        return None


def packaging(g, a, v):
    root = pom(g, a, v)
    p = root.find('m:packaging', NS) if root is not None else None
    t = p.text.strip() if p is not None else 'jar'
    return 'jar' if t == 'bundle' else t


def constraints(g, a, v):
    """Gradle constraints, which Gradle publishes as <dependencyManagement> in the POM."""
    root = pom(g, a, v)
    res = []
    if root is None:
        return res
    for d in root.findall('m:dependencyManagement/m:dependencies/m:dependency', NS):
        t, ver = d.find('m:type', NS), d.find('m:version', NS)
        if (t is not None and t.text == 'pom') or ver is None:
            continue  # imported BOMs are not constraints
        res.append((d.find('m:groupId', NS).text, d.find('m:artifactId', NS).text,
                    ver.text.strip('[]()').split(',')[0]))
    return res


def dep(g, a, v, t, scope=None, exclude=False):
    return (f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
            f'<type>{t}</type>' + (f'<scope>{scope}</scope>' if scope else '')
            + ('<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion>'
               '</exclusions>' if exclude else '') + '</dependency>')


work = tempfile.mkdtemp(prefix='flatten-')
for _ in range(30):
    mgmt = ''.join(dep(g, a, v, t) for (g, a), v in sorted(pins.items()) for t in ('aar', 'jar'))
    # tree reads POMs only, so every seed may be typed aar here
    deps = ''.join(dep(g, a, pins.get((g, a), v), 'aar', s) for g, a, v, s in seeds)
    pom_path, out = os.path.join(work, 'pom.xml'), os.path.join(work, 'tree.txt')
    open(pom_path, 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        '<groupId>flatten</groupId><artifactId>flatten</artifactId><version>1</version>'
        f'<dependencyManagement><dependencies>{mgmt}</dependencies></dependencyManagement>'
        f'<dependencies>{deps}</dependencies></project>')
    if os.path.exists(out):
        os.remove(out)
    r = subprocess.run(['mvn', '-B', '-f', pom_path, *mvn_extra,
                        'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree',
                        '-Dverbose', f'-DoutputFile={out}'], capture_output=True, text=True)
    log = r.stdout + r.stderr
    m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', log)
    if m:  # exact ranges that disagree: pin the highest, then collect again
        found = {}
        for path in re.split(r', (?=[\w.\-]+:[\w.\-]+:)', m.group(1)):
            g, a, t, v = path.split(' -> ')[-1].split(':')[:4]
            v = v.strip('[]()').split(',')[0]
            if (g, a) not in found or newer(v, found[(g, a)]):
                found[(g, a)] = v
        pins.update(found)
        print('pin (range conflict):', found, file=sys.stderr)
        continue
    if r.returncode != 0 or not os.path.exists(out):
        sys.stderr.write(log[-4000:])
        sys.exit('dependency:tree failed')
    occ = {}  # (g, a) -> [(version, scope)], omitted nodes and managed-from versions included
    for line in open(out).read().splitlines()[1:]:
        body = re.sub(r'^[|+\\\- ]*', '', line)
        om = re.match(r'\((\S+?) - (.*)\)', body)
        p = (om.group(1) if om else body.split(' ')[0]).split(':')
        if len(p) == 5:
            g, a, t, v, s = p
        elif len(p) == 6:
            g, a, t, c, v, s = p
        else:
            continue
        occ.setdefault((g, a), []).append((v, s))
        for pat in (r'omitted for conflict with ([^;)\s]+)', r'version managed from ([^;)\s]+)'):
            mm = re.search(pat, body)
            if mm:
                occ[(g, a)].append((mm.group(1).strip('[]()').split(',')[0], s))
    for (g, a), lst in list(occ.items()):
        for v in {v for v, s in lst}:
            for g2, a2, v2 in constraints(g, a, v):
                if (g2, a2) in occ and v2:
                    occ[(g2, a2)].append((v2, occ[(g2, a2)][0][1]))
    changed, selected = False, {}
    for k, lst in occ.items():
        best = lst[0][0]
        for v, s in lst:
            if newer(v, best):
                best = v
        selected[k] = (best, 'test' if all(s == 'test' for v, s in lst) else 'compile')
        if len({v for v, s in lst}) > 1 and pins.get(k) != best and k not in held:
            pins[k] = best
            changed = True
    if not changed:
        break
    print('pin (highest wins): %d pins' % len(pins), file=sys.stderr)
else:
    sys.exit('no fixed point')

lines = []
for (g, a), (v, s) in sorted(selected.items()):
    v = pins.get((g, a), v)
    t = packaging(g, a, v)
    if t == 'pom' or (g, a + '-android') in selected or (g, a + '-jvm') in selected:
        continue
    lines.append('    ' + dep(g, a, v, t, None if s == 'compile' else s, exclude=True))
open('deps.xml', 'w').write('\n'.join(lines) + '\n')
open('pins.txt', 'w').write(''.join(f'{g}:{a}:{v}\n' for (g, a), v in sorted(pins.items())))
print(f'{len(lines)} dependencies written to deps.xml', file=sys.stderr)
