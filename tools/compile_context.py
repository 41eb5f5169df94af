#!/usr/bin/env python3
"""The app's activities declare `User getUser()`, written against an SDK whose Context had no public getUser();
android-all 35 has `UserHandle getUser()` on Context and ContextWrapper, which javac refuses as an override.
For javac only, this writes copies of those two classes with that method renamed into the output folder,
which stands first on the compile classpath; the build deletes them after compiling, so the app runs on the
real classes (the two methods differ in their return type, so neither hides the other at run time).
Usage: compile_context.py ANDROID_ALL_JAR OUT_DIR"""
import os, struct, sys, zipfile

def patch(data):
    count = struct.unpack_from(">H", data, 8)[0]
    pos, utf8, i = 10, {}, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack_from(">H", data, pos + 1)[0]
            utf8[i] = data[pos + 3:pos + 3 + length].decode("utf-8", "replace")
            pos += 3 + length
        else:
            pos += {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
        i += 2 if tag in (5, 6) else 1
    pool_end = pos
    pos += 6
    pos += 2 + 2 * struct.unpack_from(">H", data, pos)[0]

    def skip_members(pos):
        n = struct.unpack_from(">H", data, pos)[0]
        pos += 2
        found = []
        for _ in range(n):
            name, desc = struct.unpack_from(">HH", data, pos + 2)
            found.append((pos + 2, utf8.get(name), utf8.get(desc)))
            attrs = struct.unpack_from(">H", data, pos + 6)[0]
            pos += 8
            for _ in range(attrs):
                pos += 6 + struct.unpack_from(">I", data, pos + 2)[0]
        return pos, found

    pos, _ = skip_members(pos)
    _, methods = skip_members(pos)
    out = bytearray(data)
    for at, name, desc in methods:
        if name == "getUser" and desc == "()Landroid/os/UserHandle;":
            struct.pack_into(">H", out, at, count)
    new = b"getUserHandle"
    out[pool_end:pool_end] = bytes([1]) + struct.pack(">H", len(new)) + new
    struct.pack_into(">H", out, 8, count + 1)
    return bytes(out)

jar, out_dir = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as z:
    for cls in ("android/content/Context.class", "android/content/ContextWrapper.class"):
        path = os.path.join(out_dir, cls)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "wb").write(patch(z.read(cls)))
