#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives each resource that res/ holds
the id that the given R.java gives it. ids.xml declares every id that a layout or menu makes with @+id,
since aapt refuses a public id that only @+id declares. Run by the build before aapt."""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, "src/main/res")
r_java = open(os.path.join(root, "src/main/java/com/tv2/sprottracker/R.java")).read()

ids = {}
for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", r_java, re.S):
    if cls == "styleable":
        continue
    for name, value in re.findall(r"public static final int (\w+)=(0x[0-9a-f]+);", body):
        ids[(cls, name)] = value

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
              "style": "style", "array": "array", "string-array": "array", "integer-array": "array",
              "attr": "attr", "drawable": "drawable"}
found, made_ids = {}, set()
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        if f.startswith("."):
            continue
        path = os.path.join(res, folder, f)
        text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        if kind == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for tag, name in re.findall(r"<([\w-]+)\s[^>]*?name=\"([^\"]+)\"", text):
                if tag in VALUE_TAGS:
                    found[(VALUE_TAGS[tag], name.replace(".", "_"))] = name
        else:
            found[(kind, f.split(".")[0])] = f.split(".")[0]
        made_ids.update(re.findall(r"@\+id/(\w+)", text))

missing = sorted((k, n) for k, n in found if (k, n) not in ids)
if missing:
    sys.exit("not in R.java: " + ", ".join(f"{k}/{n}" for k, n in missing))
found.update({("id", n): n for n in made_ids})
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Made by tools/public_ids.py from R.java: each resource keeps its given id. -->", "<resources>"]
for kind, name in sorted(found):
    if (kind, name) not in ids:
        sys.exit(f"not in R.java: {kind}/{name}")
    lines.append(f'    <public type="{kind}" name="{found[(kind, name)]}" id="{ids[(kind, name)]}"/>')
lines.append("</resources>\n")
open(os.path.join(res, "values/public.xml"), "w").write("\n".join(lines))
open(os.path.join(res, "values/ids.xml"), "w").write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    + "".join(f'    <item type="id" name="{n}"/>\n' for n in sorted(made_ids)) + "</resources>\n")
