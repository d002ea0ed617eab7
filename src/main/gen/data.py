#!/usr/bin/env python3
"""Writes the game's data files into src/main/assets/480320/ (run: python3 src/main/gen/data.py).

Layouts follow the readers: SManager.ReadIni (set.prm), Resource.loadProperty/loadItem/loadEventTable,
S_Main.loadScene/loadMap, Success, CHelpUI, Midlet.getAttributeTable (asjad) and Tool's stream readers:
big-endian, strings as writeUTF, short arrays as u16 count + s16s, scripts as u16 count + {u8 argc + UTFs}.
"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets', '480320')


def p(fmt, *v): return struct.pack('>' + fmt, *v)
def utf(s): b = s.encode('utf-8'); return p('H', len(b)) + b
def shorts(a): return p('H', len(a)) + b''.join(p('h', x) for x in a)
def ints(a): return b''.join(p('i', x) for x in a)
def script(cmds): return p('H', len(cmds)) + b''.join(p('B', len(c.split(' '))) + b''.join(utf(a) for a in c.split(' ')) for c in cmds)


def write(name, data):
    path = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


# After a fight (fight 1 1: escape allowed, a lost battle goes back to the title) result is 1 for a win and 2 for
# an escape: a beaten monster leaves for good (mem[flag], checked when the scene loads), the hero steps back from
# one he fled.
def fight(sprite, monster, flag, won=()):
    return ['fight 1 1 0 1 %d' % monster, 'if result=1', 'dsprite %d' % sprite, 'var mem[%d]=1' % flag] + list(won) + [
        'end', 'if result=2', 'backward 0', 'end']


# Animations (ani/<n>.sp2): 1 hero, 2 villager, 3 shopkeeper, 4 monster. Icons: cells of system/10.png.
HERO, WOLF, WOLF_KING = 1, 10, 11
# plist: animation, vocation, then slots level, exp, max HP, HP, max MP, MP, ACT, AD, MC, MD, EVI, gold
PROPERTIES = [
    (HERO, '小石', [1, 1, 1, 0, 100, 100, 30, 30, 12, 6, 10, 5, 5, 0]),
    (WOLF, '野狼', [4, 1, 1, 5, 20, 20, 0, 0, 7, 2, 0, 2, 0, 10]),
    (WOLF_KING, '狼王', [4, 1, 3, 20, 150, 150, 0, 0, 30, 8, 0, 5, 0, 50]),
]
# (id, kind, name, info, price, effect, apply). Goods: apply = icon, vocation, HP, MP.
# Equipment: icon, vocation, (slot, amount, position)..., then the last five: level needed, level, max level,
# next item, upgrade cost. Skills: icon, -, MP cost, -magic value, -, shown level/max level, then the last five.
ITEMS = [
    (1, 0, '止血草', '恢复50点生命', 20, [], [0, 0, 50, 0]),
    (2, 0, '清心丹', '恢复20点法力', 30, [], [1, 0, 0, 20]),
    (3, 10, '铁剑', '普通的铁剑，攻击+5', 100, [], [2, 0, 6, 5, 1, 1, 1, 1, 3, 0]),
    (20, 20, '火球术', '火焰攻击一个敌人，耗法力5', 0, [], [5, 0, 5, -4, 0, 1, 2, 1, 1, 2, 21, 50]),
    (21, 20, '火球术', '更猛烈的火焰，耗法力8', 0, [], [5, 0, 8, -8, 0, 2, 2, 2, 2, 2, 21, 0]),
]
TICKER = 'tips 1 欢迎来到青石村！点中间的技能键可原地休息。'
EVENTS = {
    0: ['aplayer 1', 'item 1 3', 'item 2 1', 'magic 1 20', 'money 100', 'activesms 1', 'setkey 2 300',
        'scene 1 9 10 0', 'stage 4 0', TICKER, 'info 青石村'],
    100: [TICKER, 'info 读取进度成功'],
    362: ['info 读取进度成功'],
    200: ['sendmsg 1 1 1', 'if result=1', 'item 1 10', 'info 获得止血草×10', 'end'],
    300: ['effect 4', 'state -1 -1', 'success 4 1 1', 'info 体力完全恢复'],
}
# (name, target, gain item, count, reputation, money, goal text, description); Success.Checking feeds
# style[0] with the hero's level and style[1] with the money.
SUCCESS = [
    ('初出茅庐', 2, 0, 0, 10, 50, '等级达到2级', '第一次升级。'),
    ('小有积蓄', 300, 1, 2, 10, 0, '金钱达到300两', '攒下第一笔钱。'),
    ('广结善缘', 1, 2, 1, 10, 0, '与村长交谈', '听村长讲村里的事。'),
    ('初战告捷', 1, 0, 0, 20, 30, '打败村口的野狼', '第一次赢得战斗。'),
    ('休养生息', 1, 0, 0, 5, 0, '原地休息一次', '用技能键休息。'),
]
SUCCESS_TABS, SUCCESS_STYLE = [[0], [1], [2], [3], [4]], [[0], [1]]
BEFORE = ['if mem[0]=1', 'dsprite 3', 'end', 'if mem[1]=1', 'dsprite 4', 'end']
# Scene sprites: index, name, x, y, animation, control, range, action
SPRITES = [
    (1, '村长', 5, 5, '2', 'still2', 0, [
        'say 1 年轻人，村外常有野狼出没。', 'choose 1 要听听防身的诀窍吗？ 好|不必了',
        'if result=0', 'say 1 打不过就用火球术，记得带上止血草。', 'success 2 1 1', 'end',
        'if result=1', 'say 1 那就多加小心。', 'end']),
    (2, '店主', 14, 5, '3', 'still2', 0, [
        'choose 2 客官要买还是要卖？ 买|卖', 'if result=0', 'shop 0 1 2 3', 'end', 'if result=1', 'shop 1', 'end']),
    (3, '野狼', 9, 4, '4', 'fight', 0, fight(3, WOLF, 0, ['success 3 1 1'])),
    (4, '狼王', 17, 2, '4', 'fight', 0, fight(4, WOLF_KING, 1)),
]
MAP_W, MAP_H = 20, 14
TEXTS = {0: '休息中……', 4: ' 学会了 ', 5: ' 获得了 ', 14: '是', 15: '否', 16: '物品已满', 18: '（空）', 25: '存档无效'}
HELP = ('方向键或屏幕方向键行走，确定键与人交谈。\\n左上角打开菜单：状态、装备、物品、技能、成就与存档。'
        '\\n野外行走会遇到野狼，战斗可得经验和金钱。')
ABOUT = 'Pritedex\\n一个小小的角色扮演游戏。'


def set_prm():
    d = p('6B', 20, 20, 20, 5, 5, 5)                      # LEVEL_UP: max HP, then max MP, per vocation 1..3
    d += p('3B', 10, 50, 50)                              # ATTACK_STATE, RUNAWAY, HERORUNWAY
    d += b''.join(utf(s) for s in ['武器', '防具', '头盔', '鞋子', '饰品'])  # EQUIMENU
    d += utf('0')                                         # CONTROL
    d += ints([0xFFFFFF, 0x203060, 0x8090C0])             # RectRGB1: border, fill, inner border
    d += ints([0xFFFFFF, 0xFFFF00, 0x4060C0])             # COLOR_C, COLOR_B, CurCOLOR
    d += utf('法术') + utf('法攻') + utf('法防')           # MAGIC_NAME, MAGIC_ACT, MAGIC_DEF
    d += p('3B', 10, 30, 0)                               # MAX_BELLSTEP, MIN_BELLSTEP, MIDDLE_OFFSET
    d += p('5h', 0, 0, 0, 0, 0)                           # title menu position (0 = default style)
    d += p('6B', 30, 32, 0, 0, 0, 5)                      # InfoDelay, HeroHeight, useHeadPic, LoadAniFrame, UseFaceNum, DoubleHurt
    d += ints([0x203060, 0x4060C0, 0x102040]) + ints([0xFFFFFF])  # m_GameMenuColor[3], m_GameMenuTextColor
    d += p('12B', *([3, 2, 2, 1] * 3))                    # m_LevelProperty: ACT, AD, MC, MD gains per vocation
    d += ints([0xFFFFFF, 0x102040, 0x8090C0])             # slide arrow, back, rect colours
    d += p('B', 0)                                        # m_LevelCtrl
    d += p('B', 1) + p('BbBB', 2, 1, 1, HERO)             # study_vector: at level 2 the hero gets item 1
    d += p('B', 26) + b''.join(utf(TEXTS.get(i, '')) for i in range(26))  # m_TextInfo
    d += p('B?', 5, True)                                 # EQUIP_COUNT, EnableMsg
    d += p('4h', 0, 0, 0, 0)                              # full-text box (0 = defaults)
    d += p('2h', 190, 210)                                # m_FightMenuX, m_FightMenuY
    d += p('4B', 0, 0, 1, 0)                              # NokiaAlpha, CloseAlpha, ShowFightMenu, GoWap
    d += ints([0]) + p('B', 0)                            # m_ShadowColor, m_bJalousie
    d += p('4h', 12, 0, 10, 10) + p('2h', -1, -1)         # m_text_rect, m_head_pos
    d += ints([0xFFFFFF, 0xFF4040, 0x40FF40, 0x4080FF, 0xFFFF00, 0x40FFFF, 0xFF40FF, 0xFF8000, 0x808080, 0])
    # Expressions (\0-\7 target's ACT, AD, MC, MD as base/bonus pairs, \8-\15 the attacker's, \18 magic value):
    # monster hits, hero hits, magic
    d += utf('\\8+\\9-(\\2+\\3)/2') + utf('\\8+\\9-(\\2+\\3)/2') + utf('\\12+\\13+\\18*5-(\\6+\\7)/2')
    d += p('h', 0) + p('B', 99) + p('Bbb', 0, 0, 0)       # m_FightCurOffX, MAX_LEVEL, TITLE_MODE and its two parameters
    d += p('4b', 0, 0, 0, 0)                              # PANELBORDERINFO
    d += p('3h', 330, 150, 130)                           # m_FightPlayerOff, m_FightEnemyOff, m_FightSpriteOffY
    return d


def scene1():
    d = p('HH', 1, 1) + shorts([0, WOLF, 100])           # tileset mappic_1, mapdata1, encounters: header, id, weight
    d += p('?', True) + utf('') + script(BEFORE)          # cansave, place events, beforecommand
    d += p('i', len(SPRITES))
    for i, name, x, y, ani, control, rng, action in SPRITES:
        d += p('b', i) + utf(name) + p('hh', x, y) + p('4b', 2, 0, 2, 2)  # turn down, stand, speeds
        d += utf(ani) + utf(ani) + utf(control) + script([]) + p('b', rng) + script(action)
    return d


def mapdata1():
    wall = lambda x, y: x in (0, MAP_W - 1) or y in (0, MAP_H - 1)
    cells = [(x, y) for y in range(MAP_H) for x in range(MAP_W)]
    low = bytes(2 if wall(x, y) else 1 for x, y in cells)
    block = bytes(127 if wall(x, y) else 0 for x, y in cells)
    return p('iib', MAP_W, MAP_H, 2) + low + block + p('b', 0)


def midi(notes):
    trk = b'\x00\xff\x51\x03\x07\xa1\x20\x00\xc0\x00'       # tempo 500000, piano
    for n in notes:
        trk += bytes([0, 0x90, n, 80, 0x60, 0x80, n, 0])
    trk += b'\x00\xff\x2f\x00'
    return b'MThd' + p('IHHH', 6, 0, 1, 96) + b'MTrk' + p('I', len(trk)) + trk


write('set.prm', set_prm())
write('property.bin', p('i', len(PROPERTIES)) + b''.join(
    p('i', i) + utf(n) + shorts(pl) + shorts([]) + shorts([]) + shorts([]) for i, n, pl in PROPERTIES))
write('item.bin', p('i', len(ITEMS)) + b''.join(
    p('ib', i, k) + utf(n) + utf(info) + p('h', price) + shorts(e) + shorts(a) for i, k, n, info, price, e, a in ITEMS))
write('event.bin', p('i', len(EVENTS)) + b''.join(p('i??', i, True, False) + script(c) for i, c in EVENTS.items()))
write('suc.bin', p('b', len(SUCCESS)) + b''.join(
    utf(n) + p('ihbhh', m, it, c, r, g) + utf(gi) + utf(info) for n, m, it, c, r, g, gi, info in SUCCESS)
    + b''.join(p('b', len(t)) + bytes(t) for t in SUCCESS_TABS + SUCCESS_STYLE))
write('help.bin', utf(HELP) + utf(ABOUT))
write('scene1', scene1())
write('mapdata1', mapdata1())
write('asjad', '\n'.join([
    'MIDlet-Name: Pritedex', 'PayLeft: 确认', 'PayRight: 返回',
    'SMS-Intro31: 0 1 止血草礼包 2元;', 'SMS-name1: 0 1 止血草礼包 2元;',
    'SMS-Faile: 发送短信失败，无法继续游戏。', '']).encode('utf-8'))
write('music/0.mid', midi([60, 64, 67, 72]))   # title
write('music/2.mid', midi([67, 64, 60]))       # rest (Effect SLEEP)
