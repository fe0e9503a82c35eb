#!/usr/bin/env python3
"""Build steps scripts/prepare.sh runs.

inline-macros RES_DIR
    Debian's aapt2 predates <macro>: replace each @macro/name with the macro's value, drop the macros.
write R_TXT AAR_DIR OUT_DIR PACKAGES_FILE
    Writes the R classes from the linked table's R.txt: a full R for each package PACKAGES_FILE names
    (the packages the project's code imports R from), and for each AAR an R of just the names its
    own R.txt lists, with the ids of the linked table.
sources SRC_DIR STUBS_DIR LISTS_DIR OUT_DIR
    Links into OUT_DIR every file of STUBS_DIR and the files of SRC_DIR that the LISTS_DIR/*.list files
    name: one path a line (a file or a folder, relative to SRC_DIR); a line "!path" leaves that path out;
    "#" starts a comment.
"""
import os, re, shutil, sys
import xml.etree.ElementTree as ET


def inline_macros(res):
    macros = {}
    for d in os.listdir(res):
        if not d.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            text = open(path, encoding="utf-8").read()
            if "<macro" not in text:
                continue
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                macros[m.group(1)] = m.group(2).strip()
            text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
            open(path, "w", encoding="utf-8").write(text)
    if not macros:
        return
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            if "@macro/" not in text:
                continue
            for _ in range(5):  # a macro may name another
                text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            open(path, "w", encoding="utf-8").write(text)


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { a, b }'."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols.setdefault(parts[1], {})[parts[2]] = (parts[0], parts[3].strip())
    return symbols


def r_class(package, symbols, wanted=None):
    out = [f"package {package};\n\npublic final class R {{\n"]
    for rtype in sorted(symbols):
        entries = symbols[rtype]
        names = sorted(n for n in entries if wanted is None or n in wanted.get(rtype, ()))
        if not names:
            continue
        out.append(f"  public static final class {rtype} {{\n")
        for n in names:
            kind, value = entries[n]
            out.append(f"    public static final {kind} {n} = {value};\n" if kind == "int"
                       else f"    public static final int[] {n} = {value};\n")
        out.append("  }\n")
    out.append("}\n")
    return "".join(out)


def manifest_package(path):
    text = re.sub(r"<!--.*?-->", "", open(path, encoding="utf-8").read(), flags=re.S)
    return re.search(r'package="([^"]+)"', text).group(1)


def write(r_txt, aar_dir, out_dir, packages_file):
    symbols = read_symbols(r_txt)
    shutil.rmtree(out_dir, ignore_errors=True)
    written = {}
    for name in sorted(os.listdir(aar_dir)):
        d = os.path.join(aar_dir, name)
        own = os.path.join(d, "R.txt")
        if not os.path.isfile(own) or os.path.getsize(own) == 0:
            continue
        package = manifest_package(os.path.join(d, "AndroidManifest.xml"))
        wanted = {}
        for rtype, entries in read_symbols(own).items():
            wanted.setdefault(rtype, set()).update(entries)
        for rtype, names in written.get(package, {}).items():
            wanted.setdefault(rtype, set()).update(names)
        written[package] = wanted
    for package, wanted in written.items():
        save(out_dir, package, r_class(package, symbols, wanted))
    for line in open(packages_file, encoding="utf-8"):
        package = line.split("#")[0].strip()
        if package:
            save(out_dir, package, r_class(package, symbols))


def save(out_dir, package, text):
    d = os.path.join(out_dir, *package.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w", encoding="utf-8").write(text)


def sources(src, stubs, lists, out):
    include, exclude = [], []
    for f in sorted(os.listdir(lists)):
        if not f.endswith(".list"):
            continue
        for line in open(os.path.join(lists, f), encoding="utf-8"):
            line = line.split("#")[0].strip()
            if line.startswith("!"):
                exclude.append(os.path.normpath(line[1:].strip()))
            elif line:
                include.append(os.path.normpath(line))

    def chosen(rel):
        def under(p):
            return rel == p or rel.startswith(p + os.sep)
        return any(map(under, include)) and not any(map(under, exclude))

    shutil.rmtree(out, ignore_errors=True)
    for base, pick in ((src, chosen), (stubs, lambda rel: True)):
        if not os.path.isdir(base):
            continue
        for root, _, files in os.walk(base):
            for f in files:
                full = os.path.join(root, f)
                rel = os.path.relpath(full, base)
                if f.endswith((".java", ".kt")) and pick(rel):
                    target = os.path.join(out, rel)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    os.symlink(os.path.abspath(full), target)


if __name__ == "__main__":
    cmd, args = sys.argv[1], sys.argv[2:]
    {"inline-macros": inline_macros, "write": write, "sources": sources}[cmd](*args)
