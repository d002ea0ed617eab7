#!/usr/bin/env python3
"""Placeholder art for src/main/assets/480320: PNGs, .sp2 animations with their PNG packs
(.plt + _data), aaa.bin and flash/. Stdlib only. Run: python3 src/main/gen/art.py"""
import base64, colorsys, os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets', '480320')
# 16x16 one-bit glyphs of the characters in CH (DroidSansFallback / DejaVuSans-Bold at 16 px,
# rendered once with java.awt, threshold 0.35); a new character needs a new row rendered the same way
CH = 'Pdeirtx一三二于五任关具出击力务助升单取启命品商四回城声备多定就屏帮幕开态戏成所技抗攻新更有望权法消游点版物状生确等系级经统继续网联能菜装返退道金钱闭防音验魔'
GL = zlib.decompress(base64.b64decode((
	'eNptVkFo21gafrZUyQEllpPdjDxVxorjpsuSkuc4k2gWxXI7pc3BMHMY2NANgxJ7FA/jNkrDFGVHlnQwwQcTSg/Fh9DzHuaQ'
	'U+lhWcwymDCYModlCbOw+FD21INPRZTHY9+T4mQKeR9WFP/vf/r/7//+XwYgM8gMJVWiS80MMwMJRLhYkII/SQ5lS4IUspUc'
	'8ifgg8V3kwPZIv5DCciQ2AcjS8yP+dH1Q3zozw35IQ+43+ByMQT8gB8w4AKD2OBDf1mdsDiD7zJdfsAZE5asgiuWh6/6Vkc6'
	'iu4yQSa4au/IfvVZOhrl5GEPX2bI+8z5ThpznEAPuASXYAmEBN1LrQk2gyUDEljGPv4zFo0RPsIitUMBsoaOMih6go6YLmNw'
	'UJbtiVHMkhR9Rnf0bNm2P4n4z7fybYrojNlmhDBrNqoMvY9Oj/mp5uXuEfsMyZFh4wQcASsIgiRAwbCpnQVJ8lwNkvoMXNea'
	'oHtplnLCDohyAFBcZVvZxu68O789v226pmlu39vteYe3j8P4TjInDmRDeJgcS5AgKoOEEkAIINnDTKAjGlEU1295JuwSfrP3'
	'lsxiNZvLLhS1rJqVdNXT4mb8n/Fz/WWQyIpshmQkgo/QKl7mlrkdvIPZMH+mO2GpsoeTQwCKzvzdLEFxs7iplEApYlhMUFBt'
	'uGRt36Ogd3FijwEajaDoJMaVuqZp8urblfrq29W3UFYkqg4Pm/ciVAnqpu0SqXKj+tMdCquwN9/MV3PhuvmG/h99S9pvGS4X'
	'cAG7cGml8O+lr5Y2/7Tpbuz8hy0KZlTfiA2qUcJQM08qC4mnAQxwVX0yQapFlUKvYiLMP0gGRSluMd1idxbxSE5Mw/iA911w'
	'eb7BUZ+YP+anAwJ/zd8JKmH8ZCJo3jKARewpFdVTi39I1P5Y++7n9Z8/OwqzwzqGnI6XEgVJxzfRrLiIF3FFNMWyGNbX9f4n'
	'lPWycNfrwa+3ulSLNIv88WyH+guhKujTKTjC9swrHR+8SL8a80f8sRf6iRR0oR8aPwE9k/bMTOfgNQDjTa1df15fuT8M3Q3H'
	'Yaus+RDrA60qLUiqrP7OWn5fefH5BO0PsAHWqb9SUsp6vVCbs+fULDSXHr0vvQ7tAuG7qxDuijh7mj0ttpSW0doiuJ0AhF9R'
	'EZU0iYv+nUEzbbv/5ZloEaD9I4W4005PE40QMgI5UDtWR+ykKD7en6B2UHK6Lk7jdPN6+3pbOpU2JOsT6Ni3+8xhOD84z9WN'
	'pdJ0ieReF8peOVFeLH/bX++rbRFE+qPqoJ0TXcf8ccCD5MAhVY3628McEEAGacIu+gIJQpJ8yHIS5ADRdUn0CsE81o+AEJ4W'
	'RF0Y1h+kUbrttqW+dKqtF+2/Whtww5bO0keZcIgrZLJJBoNKZL7xmMdiF3byrTmhgio9as9WC/V0DRif48ccwzF4kqNqz3Lb'
	'3LYcJ/3DQRPq/0gO7rrV4s32tdY1/Cm+1brV+rb1F/W8vn4MR1UOh4dAO2GlTKZM2B85OYdyfs4vIohm38z+uPb3G69udL5R'
	'd5z7PVo+qWv7B7iBf3jw4MHGr/LzmZc/mA9MqZc+lLRQf4qwIOTqyhoex4IlWLLtbNRPhf74YTIe6seXCDKEW8M3fODTGQsI'
	'RvyAkhvkz/KdAp592cDf4+9ffkoyWFvRVwrFkD9Dd82z0iWnIukYJImCGBvS+RMLyFsDCIbU1X1eElSyqzl2ku7ste83Y8Q/'
	'FUwF+c6tTuPpwYvUYf6nRnm/zqiu+sRhQ35FkCK85CQH2vb11/l4A+0hoGiKpTBhfESXMI9zhnNqt9Mo/875xfoFPFt7tveM'
	'Cd8fopT6Nf/1DbchHbhpJ682tD03drYm7T2NnfunUB4tKB62p8V/5a3GiXXCYKdmneuTvv8MrjL93fNH78wn5vzOk4dP7P8e'
	'HBqcIVN9u023X13/BjuoCquwgavqI9WpVfvXDvk4rU+i9PHdguMZe3d0U3fmSnppztWtuTtzdxZd6s8qtOdZTUepRLqTFmNP'
	'Pcx3x08+O94Kn8/BFZjBE7AITRIvQxjmTmXHVseOk0fRT4dKUKBdgPaF/fZUMGlN279/nWK97s75fK6gJZZBjLCP9tFkf9Ke'
	'VKf6U82RPSZtdVYxKDHoMUvs7BSaFKbQFLqwk/cLZ8mah78YRu/amJ/ujD0dP4n0AW1Y0wzDORhqhuhOBV5V1ERVfDzzPn1E'
	'5wvpLpzgjJ7R231n9LZ6lZ7Zq/dq5G7rWCHzRVNc0iEPca1b69ZxtVft1Q8bh1vNimBqUX/QvidtYdHnkZkviRKd/HSa0vnv'
	'KI7FWgtnt452cT1wc/xb/seVv1Vb19DMefw6VsgUX9R0nPUX0cJPi2gXVc520KYLnP8D9bYUQw==')))
# 3x5 digits 0-9, '/', 'x', drawn at twice the size
DIG = [31599, 11415, 29671, 29647, 23497, 31183, 31215, 29257, 31727, 31695, 4772, 2728]

W, K, Y = (255, 255, 255, 255), (40, 24, 8, 255), (250, 220, 60, 255)
GRN, RED, BLU, ORG = (40, 140, 70, 255), (170, 50, 50, 255), (40, 90, 160, 255), (240, 170, 40, 255)
TAN, DARK = (214, 180, 100, 255), (25, 35, 60, 255)


def dark(c):
	return tuple(v * 11 // 20 for v in c[:3]) + (255,)


class Img:
	def __init__(s, w, h, c=(0, 0, 0, 0)):
		s.w, s.h, s.p = w, h, [c] * (w * h)

	def shape(s, f, c, x0=0, y0=0, w=None, h=None):  # f(u, v) with u, v in 0..1 across the box
		w, h = w or s.w - x0, h or s.h - y0
		for y in range(max(y0, 0), min(y0 + h, s.h)):
			for x in range(max(x0, 0), min(x0 + w, s.w)):
				if f((x - x0 + .5) / w, (y - y0 + .5) / h):
					s.p[y * s.w + x] = c
		return s

	def text(s, t, c, cx=None, cy=None, k=1):  # centred at cx, cy
		gs = []
		for ch in t:
			rows = struct.unpack('>16H', GL[CH.index(ch) * 32:][:32])
			ink = [x for x in range(16) if any(r >> 15 - x & 1 for r in rows)] or [0, 5]
			gs.append((rows, 0, 16) if ord(ch) > 127 else (rows, ink[0], ink[-1] + 3))
		x = (s.w if cx is None else cx * 2) // 2 - sum(b - a for _, a, b in gs) * k // 2
		y = (s.h if cy is None else cy * 2) // 2 - 8 * k
		for rows, a, b in gs:
			for v in range(16):
				for u in range(a, b):
					if rows[v] >> 15 - u & 1:
						s.shape(ALL, c, x + (u - a) * k, y + v * k, k, k)
			x += (b - a) * k
		return s

	def digits(s, t, c, cw, ch):  # one 3x5 glyph per cell, or a triangle for '^' / 'v'
		for i, d in enumerate(t):
			if d in '^v':
				s.shape(UP if d == '^' else DOWN, (60, 210, 80, 255) if d == '^' else (230, 60, 60, 255), i * cw + 1, 1, 6, 9)
				continue
			n = DIG['0123456789/x'.index(d)]
			for j in range(15):
				if n >> 14 - j & 1:
					s.shape(ALL, c, i * cw + j % 3 * 2, (ch - 10) // 2 + j // 3 * 2, 2, 2)
		return s


ALL = lambda u, v: True
OVAL = lambda u, v: (u - .5) ** 2 + (v - .5) ** 2 <= .25
UP, DOWN = lambda u, v: abs(u - .5) <= v / 2, lambda u, v: abs(u - .5) <= (1 - v) / 2
LEFT, RIGHT = lambda u, v: abs(v - .5) <= u / 2, lambda u, v: abs(v - .5) <= (1 - u) / 2


def chunk(t, d):
	return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))


def rows(im, px):
	return zlib.compress(b''.join(b'\0' + b''.join(px(c) for c in im.p[y * im.w:(y + 1) * im.w]) for y in range(im.h)), 9)


def save(name, data):
	path = os.path.join(OUT, name)
	os.makedirs(os.path.dirname(path), exist_ok=True)
	with open(path, 'wb') as f:
		f.write(data)


def png(name, im):
	save(name, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', im.w, im.h, 8, 6, 0, 0, 0))
		+ chunk(b'IDAT', rows(im, bytes)) + chunk(b'IEND', b''))


def ani(name, ims, frames, actions):
	"""name.sp2 (tile i = pack image i) and its pack: name.plt holds the shared PLTE/tRNS chunks,
	name_data the count, the offsets and each image's IHDR+IDAT. frames: (tiles [(i, dx, dy)],
	boxes [(x, y, w, h)], refs [(x, y)]); actions: frame index lists."""
	b = struct.pack('>ibbi', 0, 0, 0, len(ims)) + b''.join(struct.pack('>4h', 0, 0, m.w, m.h) for m in ims)
	b += struct.pack('>i', len(frames))
	for ts, bs, rs in frames:
		e = [(dx, dy, dx + ims[i].w, dy + ims[i].h) for i, dx, dy in ts] or [(0, 0, 0, 0)]
		b += struct.pack('>3i4h', len(ts), len(bs), len(rs), min(a[1] for a in e), max(a[3] for a in e),
			min(a[0] for a in e), max(a[2] for a in e))
		b += b''.join(struct.pack('>4h', i, dx, dy, 0) for i, dx, dy in ts)
		b += b''.join(struct.pack('>4h', *r) for r in bs) + b''.join(struct.pack('>2h', *r) for r in rs)
	b += struct.pack('>i', len(actions)) + b''.join(
		struct.pack('>ibi', len(a), 1, 0) + b''.join(struct.pack('>2h', f, 1) for f in a) for a in actions)
	save(name + '.sp2', b)
	cols = sorted({c for m in ims for c in m.p})
	ix = {c: bytes([i]) for i, c in enumerate(cols)}
	save(name + '.plt', chunk(b'PLTE', b''.join(bytes(c[:3]) for c in cols)) + chunk(b'tRNS', bytes(c[3] for c in cols)))
	recs = [chunk(b'IHDR', struct.pack('>IIBBBBB', m.w, m.h, 8, 3, 0, 0, 0)) + chunk(b'IDAT', rows(m, ix.get)) for m in ims]
	offs = [4 + 4 * len(recs) + sum(map(len, recs[:i])) for i in range(len(recs))]
	save(name + '_data', struct.pack('>%di' % (len(recs) + 1), len(recs), *offs) + b''.join(recs))


def button(w, h, word, bg, fg=W, f=ALL, k=1):
	return Img(w, h).shape(f, bg).text(word, fg, k=k)


def main():
	# welcome, flash and title
	png('logo1.png', button(240, 96, 'Pritedex', (180, 40, 40, 255), k=2))
	png('logoback.png', Img(480, 320, (24, 28, 64, 255)))
	menu = Img(144, 273)
	for i, t in enumerate(['新游戏', '继续游戏', '帮助', '关于', '声音', '更多游戏', '退出']):
		menu.shape(ALL, TAN, 2, 39 * i + 2, 140, 35).text(t, K, 72, 39 * i + 20, 2)
	png('menu.png', menu)
	png('gamelogo.png', button(200, 48, 'Pritedex', (200, 160, 40, 255), K, k=2))
	png('copr.png', button(72, 17, '版权所有', (40, 40, 40, 255), (200, 200, 200, 255)))
	png('touch_continue.png', button(104, 22, '点击屏幕继续', (70, 70, 140, 255)))
	for n, t, c in [('open', '开启', GRN), ('close', '关闭', RED), ('sure', '确定', GRN), ('cancel', '取消', RED),
			('exit', '退出', RED), ('c', '返回', RED), ('tce', '取消', RED), ('levelUp', '升级', GRN)]:
		png(n + '.png', button(67, 28, t, c))
	png('nce.png', button(44, 24, '返回', RED))
	png('flash/0.png', button(240, 64, 'Pritedex', (200, 160, 40, 255), K, k=2))
	save('flash/flash.txt', b'20 0 10 1\n2\n-1 0 31 0 0 0 0 0 0 0 0 0 480 320 0 0 20 20 50 0 0 0\n'
		+ b'0 0 31 0 0 240 160' + b' 0' * 22 + b'\n')
	png('system/9.png', Img(10, 16).shape(RIGHT, Y, 0, 2, 10, 12))
	icons = Img(210, 14)
	for i in range(15):
		icons.shape(OVAL, tuple(int(v * 255) for v in colorsys.hsv_to_rgb(i / 15, .75, .95)) + (255,), 14 * i + 1, 1, 12, 12)
	png('system/10.png', icons)
	png('system/11.png', Img(77, 11).digits('0123456789x', W, 7, 11))
	png('system/12.png', Img(12, 12).shape(OVAL, (240, 200, 40, 255)))
	png('system/25.png', Img(460, 80, (20, 30, 80, 255)))
	png('system/26.png', Img(48, 48, (40, 60, 110, 255)))
	keys = [(76, 72, OVAL, GRN, '确定'), (76, 68, OVAL, RED, '返回'), (46, 34, UP, 0, ''), (46, 34, DOWN, 0, ''),
		(34, 46, LEFT, 0, ''), (34, 46, RIGHT, 0, '')]
	for i, (w, h, f, c, t) in enumerate(keys):
		png('VirtualKey/%d.png' % i, button(w, h, t, c or (140, 180, 240, 255), W, f))
		png('VirtualKey/%d%d.png' % (i, i), button(w, h, t, ORG, K, f))
	png('VirtualKey/6.png', Img(118, 118).shape(OVAL, (90, 90, 100, 255), 48, 46, 22, 22))

	# map (cell 0 is the battle ground, 1 floor, 2 wall), sprites, in-game menu
	png('mappic/1.png', Img(72, 24, (120, 110, 80, 255)).shape(ALL, (200, 185, 140, 255), 24, 0, 24, 24)
		.shape(ALL, (90, 75, 70, 255), 48, 0, 24, 24))
	for n, c in [(1, (40, 100, 230, 255)), (2, (40, 160, 60, 255)), (3, (240, 140, 30, 255)), (4, (200, 40, 40, 255))]:
		# actions 0-3 stand (up, right, down, left), 4-7 walk; action 4 is also "dead" in battle
		ani('ani/%d' % n, [Img(20, 30).shape(OVAL, c), Img(20, 30).shape(OVAL, dark(c))],
			[([(0, 2, -8)], [], []), ([(1, 2, -8)], [], [])], [[0]] * 4 + [[1]] * 4)
	save('aaa.bin', b''.join(b'%d %d \r\n' % (n, n) for n in range(1, 5)))
	for i in range(3):
		png('VirtualKey/skill%d.png' % i, button(72, 36, '技能' + '一二三'[i], (110, 60, 170, 255)))
	# map corner buttons reach below the tips ticker (y 2..25); tok.png's height sets their touch height
	png('SystemMenu.png', Img(67, 50).shape(ALL, BLU).text('菜单', W, cy=38))
	png('SkillList.png', Img(67, 50).shape(ALL, (170, 110, 30, 255)).text('商城', W, cy=38))
	png('tok.png', button(67, 51, '确定', GRN))
	png('system/13.png', Img(48, 12).shape(UP, Y, 0, 0, 12, 12).shape(DOWN, Y, 12, 0, 12, 12)
		.shape(LEFT, Y, 24, 0, 12, 12).shape(RIGHT, Y, 36, 0, 12, 12))
	# level-up popup, drawn centred over the centred message: the shape sits above it
	png('system/30.png', Img(160, 150).shape(ALL, (230, 190, 60, 255), 0, 0, 160, 40).text('升级', (140, 20, 20, 255), 80, 20, 2))
	for n, c in [(99, (60, 60, 60)), (100, (220, 50, 50)), (101, (50, 90, 220)), (107, (60, 60, 60)), (108, (60, 200, 80))]:
		png('system/%d.png' % n, Img(52, 8, c + (255,)))
	png('system/102.png', Img(104, 12).digits('0123456789/^v', W, 8, 12))
	png('system/105.png', Img(80, 12).digits('0123456789', Y, 8, 12))
	png('system/106.png', Img(14, 14).shape(OVAL, (220, 50, 50, 255)))
	png('system/subar.png', Img(100, 8, (60, 200, 80, 255)))
	png('system/suboard.png', Img(100, 8, (70, 70, 70, 255)))
	seico = Img(384, 28)
	for i, t in enumerate(['商城', '状态', '装备', '物品', '技能', '成就', '系统', '联网']):
		seico.shape(ALL, TAN, 48 * i, 0, 48, 28).text(t, K, 48 * i + 24, 14)
	png('system/seico.png', seico)
	ani('system/ani/1', [Img(48, 4, Y)], [([(0, 0, 30)], [], [])], [[0]])
	ani('system/ani/2', [Img(8, 12).shape(RIGHT, Y)], [([(0, -6, 4)], [], [])], [[0]])
	ani('system/ani/3_1', [Img(40, 40).shape(OVAL, (40, 100, 230, 255))], [([(0, 0, 0)], [], [])], [[0]] * 3)
	ani('system/ani/5', [Img(20, 14).shape(OVAL, W)], [([(0, 2, 0)], [], [])], [[0]])
	# /system/ani/4: the in-game menu; page points and boxes are offsets from the screen centre and
	# keep clear of the on-screen keys (x < 132, x > 387 below y 118); action 1 is the player card
	R = lambda x, y, *wh: (x - 240, y - 160) + wh
	card = Img(252, 84, (30, 50, 100, 255))
	for i, t in enumerate(['等级', '生命', '法力', '经验']):
		card.text(t, (220, 220, 255, 255), 64, 12 + 20 * i).text('攻防魔抗'[i], (220, 220, 255, 255), 210, 12 + 20 * i)
	bag, suc = Img(252, 20, (45, 60, 95, 255)), Img(252, 20, (45, 60, 95, 255))
	for i in range(3):
		bag.shape(ALL, (70, 90, 140, 255), 22 + 82 * i, 2, 64, 16).text(['道具', '装备', '任务'][i], W, 54 + 82 * i, 10)
	for i in range(5):
		suc.shape(ALL, (70, 90, 140, 255), 16 + 48 * i, 2, 40, 16).text('一二三四五'[i], W, 36 + 48 * i, 10)
	ims = [Img(252, 256, DARK), Img(36, 18).text('金钱', Y), Img(36, 18).text('声望', Y), card, bag, suc]
	# one frame per action: 0 top bar, 1 player card, 2 party, 3 equipment, 4 bag, 5 skills,
	# 6 achievements, 7 options/settings, 8 SMS shop
	frames = [
		([(0, -106, -96), (1, -92, -114), (2, 48, -114)], [R(0, 0, 480, 44)],
			[R(20 + 56 * i, 10) for i in range(8)] + [R(186, 49), R(0, 0), R(326, 49)]),
		([(3, 0, 0)], [], [(4, 4), (86, 6), (86, 28), (86, 48), (142, 26), (142, 46), (86, 68), (142, 66)]
			+ [(220, 4 + 20 * i) for i in range(4)] + [(10, 60), (38, 60)]),
		([], [], [R(134, 64), R(134, 149), R(134, 234)]),
		([], [R(146, 164, 110, 100), R(276, 164, 110, 80), R(138, 270, 244, 46), R(134, 268, 252, 50)],
			[R(134, 64), R(331, 164), R(331, 244)]),
		([(4, -106, -10)], [R(146, 184, 240, 80), R(138, 278, 244, 40), R(134, 276, 252, 44)],
			[R(154 + 82 * i, 151) for i in range(3)] + [R(134, 64), R(266, 184), R(266, 264)]),
		([], [R(146, 164, 240, 60), R(138, 242, 244, 76), R(134, 240, 252, 78)], [R(134, 64), R(266, 164), R(266, 224)]),
		([(5, -106, -96)], [R(146, 132, 240, 100), R(138, 246, 248, 36), R(138, 286, 244, 32), R(134, 284, 252, 34)],
			[R(148 + 48 * i, 65) for i in range(5)] + [R(174, 90), R(266, 132), R(266, 232)]),
		([], [R(134, 64, 252, 254)], [R(260, 84)] + [R(200, 104 + 30 * i) for i in range(5)]),
		([], [R(158, 112, 220, 160), R(134, 64, 252, 254)], [R(268, 112), R(268, 272), R(260, 84)])]
	ani('system/ani/4', ims, frames, [[i] for i in range(9)])


main()
