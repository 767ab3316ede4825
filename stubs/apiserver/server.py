#!/usr/bin/python3
"""Stand-in for the app's API server. Usage: server.py DIR (DIR holds cert.pem and key.pem).

Every answer is computed from the state loaded from seed.json and changed by the calls; it all
lives in memory. Listens on 127.0.0.1:80 (http: pictures and web pages; API calls are refused
there) and :443 (https), whatever the host name.
"""
import functools, hashlib, http.server, itertools, json, os, random, re, secrets, ssl, struct
import sys, threading, time, traceback, zlib
from urllib.parse import unquote, urlsplit

KEY, SECRET = 'zalridor_android', 'b6f2c4a1e9d84f3a9c07d5e2a1b3c4d5'
LOGOUT, BAD_SIGN, NO_IDENTITY = 90000006, 90000002, 80000001
SHARE = 'http://www.service.example/share/'
SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'), encoding='utf-8'))
NOW = time.time()
LOCK = threading.Lock()
NID = itertools.count(5001)


class Refuse(Exception):
	def __init__(self, msg, status=1):
		super().__init__(msg)
		self.msg, self.status = msg, status


def need(ok, msg, status=1):
	if not ok:
		raise Refuse(msg, status)
	return ok


def days_from_now(days):
	return NOW + days * 86400


def fmt(t, f='%Y-%m-%d %H:%M:%S'):
	return time.strftime(f, time.localtime(t))


def num(v, default=None):
	try:
		return float(v)
	except (TypeError, ValueError):
		return default


def intval(v):
	return int(num(v, 0))


def ids(v):
	return [int(x) for x in (v or '').split(',') if x.strip().isdigit()]


def money(x):
	return '%.2f' % x


def g(x):
	return '%g' % x


def page(items, p, default=20):
	o, n = max(0, intval(p.get('offset'))), intval(p.get('count')) or default
	return items[o:o + n]


# ---- reference data ----
CARDS, GOALS, BANKS, FILTERS = SEED['cards'], SEED['goals'], SEED['banks'], SEED['filters']
HOUSE, STATE, CORP, FEAT = [f[1] for f in FILTERS]
HOME_CITY = {c: n for r in SEED['regions'] for c, n in r[1]}
COUNTRY = {c['id']: c for c in SEED['countries']}
CITY = {cid: (n, c) for c in SEED['countries'] for cid, n in c['cities']}
PROJ = {p['id']: p for p in SEED['projects']}
ACTS = {a['id']: dict(a) for a in SEED['acts']}
RATE, PROTECT = SEED['team_rate'], SEED['protect_days']

# ---- mutable state ----
AGENTS, PHONES, CODES, SESS, SMS, VERIFIED, UPLOADS = {}, {}, {}, {}, {}, {}, {}


def new_customer(name, phone, lo, hi, goals, countries, t):
	return dict(id=next(NID), trace=next(NID), name=name, phone=phone, min=lo, max=hi, goals=goals,
		countries=countries, remark='', t=t, arr=[])


def add_agent(a):
	AGENTS[a['id']] = PHONES[a['phone']] = a
	for code in a['codes']:
		CODES[code[0]] = a


for s in SEED['agents']:
	a = dict(id=s['id'], uid=s['uid'], phone=s['phone'], pwd=s['pwd'], name=s['name'], type=s['type'],
		state=s['state'], city=s['city'], share=s['share'], reg=days_from_now(s['reg']), leader=s.get('leader'),
		balance=float(s['balance']), cashpwd=s.get('cashpwd'), avatar=None, ident=None, fails={},
		collect=set(s.get('collect', [])), msgs=[{'log': m, 't': days_from_now(d)} for m, d in s.get('msgs', [])],
		codes=[[no, st, days_from_now(d)] for no, st, d in s.get('codes', [])],
		cards=[dict(c, id=next(NID)) for c in s.get('cards', [])],
		coms=[dict(id=next(NID), project=c['p'], cname=c['c'], cphone=c['tel'], money=c['m'], com=float(c['com']),
			progress=c['pr'], t=days_from_now(c['d'])) for c in s.get('coms', [])],
		customers=[], withdraws=[])
	for c in s.get('customers', []):
		cu = new_customer(c['n'], c['tel'], c['min'], c['max'], c['g'], c['c'], days_from_now(c['d']))
		cu['arr'] = [{'state': st, 'logs': [{'log': log, 't': days_from_now(d)}]} for st, d, log in c['arr']]
		a['customers'].append(cu)
	for m, st, d in s.get('withdraws', []):
		wid = next(NID)
		a['withdraws'].append(dict(id=wid, serial='TX%s%05d' % (fmt(days_from_now(d), '%Y%m%d'), wid), money=float(m),
			no=a['cards'][0]['no'], status=st, t=days_from_now(d), u=days_from_now(d + (0 if st == '0' else 2))))
	add_agent(a)


def note(a, text):
	a['msgs'].append({'log': text, 't': time.time()})


def agent_of(p):
	return AGENTS.get(intval(p.get('agentId')))


def avatar(a, d):
	return {'domain': d, 'url': '/upload/' + a['avatar'] if a['avatar'] else '/img/avatar/%d.png' % a['id']}


def members(a):
	return [m for m in AGENTS.values() if m['leader'] == a['id']]


def month_start():
	t = time.localtime()
	return time.mktime((t.tm_year, t.tm_mon, 1, 0, 0, 0, 0, 0, -1))


# ---- signing and dispatch ----
API = {}


def api(path, auth=False):
	def reg(f):
		API[path] = (f, auth)
		return f
	return reg


def parse(raw):
	"""Pairs in order, the signed text (everything before api_sign, decoded) and the sign."""
	pairs = [(unquote(k), unquote(v)) for k, _, v in (x.partition('=') for x in raw.split('&') if x)]
	i = raw.rfind('api_sign=')
	while i > 0 and raw[i - 1] != '&':
		i = raw.rfind('api_sign=', 0, i)
	if i < 0:
		return pairs, '', None
	return pairs, unquote(raw[:max(0, i - 1)]), raw[i + 9:].split('&')[0]


def call(path, raw, d, files=None):
	f, auth = API[path]
	pairs, signed, sign = parse(raw)
	p = dict(pairs)
	ag = None
	if path == '/user/upload':
		p['_files'] = files or {}
	else:
		key = p.get('api_key')
		if key == KEY:
			secret = SECRET
		elif key in SESS:
			secret, ag = SESS[key]
		else:
			raise Refuse('登录已失效，请重新登录', LOGOUT)
		need(sign == hashlib.md5((signed + secret).encode('utf-8')).hexdigest(), '签名错误', BAD_SIGN)
		need(ag or not auth, '请先登录', LOGOUT)
	return f(p, ag, d)


# ---- accounts ----
def verified(phone):
	return time.time() - VERIFIED.get(phone, 0) < 1800


@api('/common/sendSms')
def send_sms(p, ag, d):
	phone = p.get('phone', '')
	need(re.fullmatch(r'1\d{10}', phone), '手机号码格式错误')
	code = '%04d' % random.randrange(10000)
	SMS[phone] = (code, time.time())
	print('SMS code for %s: %s' % (phone, code), flush=True)
	return True


@api('/common/verifySms')
def verify_sms(p, ag, d):
	phone, sent = p.get('phone', ''), SMS.get(p.get('phone', ''))
	ok = bool(sent) and sent[0] == p.get('sms') and time.time() - sent[1] < 600
	if p.get('flag') == 'resetPwd':
		need(phone in PHONES, '该手机号未注册')
		need(ok, '验证码错误或已过期')
	if ok:
		VERIFIED[phone] = time.time()
	return ok


@api('/common/resetPwd')
def reset_pwd(p, ag, d):
	a = need(PHONES.get(p.get('phone', '')), '该手机号未注册')
	need(verified(a['phone']), '请先验证手机号')
	need(len(p.get('pwd', '')) >= 6, '密码长度不能小于6位')
	a['pwd'] = p['pwd']
	VERIFIED.pop(a['phone'])
	logout(a)
	return True


def logout(a):
	for k in [k for k, v in SESS.items() if v[1] is a]:
		del SESS[k]


@api('/user/register')
def register(p, ag, d):
	phone, pwd, city = p.get('name', ''), p.get('pwd', ''), intval(p.get('cityId'))
	need(re.fullmatch(r'1\d{10}', phone), '手机号码格式错误')
	need(phone not in PHONES, '该手机号已注册')
	need(verified(phone), '请先验证手机号')
	need(len(pwd) >= 6, '密码长度不能小于6位')
	need(city in HOME_CITY, '请选择所在城市')
	aid = max(AGENTS) + 1
	a = dict(id=aid, uid=1000 + aid, phone=phone, pwd=pwd, name=phone, type='1', state='0', city=city,
		share=secrets.token_hex(3).upper(), reg=time.time(), leader=None, balance=0.0, cashpwd=None,
		avatar=None, ident=None, fails={}, collect=set(), msgs=[], codes=[], cards=[], coms=[],
		customers=[], withdraws=[], new=True)
	add_agent(a)
	VERIFIED.pop(phone)
	note(a, '欢迎加入，完成身份认证后即可提现')
	return {'agentId': aid, 'userId': a['uid']}


@api('/user/login')
def login(p, ag, d):
	a = need(PHONES.get(p.get('name', '')), '该手机号未注册')
	need(a['pwd'] == p.get('pwd'), '密码错误')
	token, secret = secrets.token_hex(16), secrets.token_hex(16)
	SESS[token] = (secret, a)
	return dict(token=token, secret=secret, agentId=a['id'], userId=a['uid'], name=a['name'], type=a['type'],
		state=a['state'], shareId=a['share'], projectUrl=SHARE + 'project?', activeUrl=SHARE + 'active?',
		downloadUrl=SHARE + 'download?', avatar=None if a.get('new') and not a['avatar'] else avatar(a, d))


@api('/user/upload')
def upload(p, ag, d):
	data, ctype = need(p['_files'].get('file'), '请选择上传的文件')
	fid = secrets.token_hex(8)
	UPLOADS[fid] = (data, 'image/jpeg' if data[:2] == b'\xff\xd8' else 'image/png' if data[:4] == b'\x89PNG' else ctype)
	return {'srcPic': {'group': 'upload', 'id': fid, 'domain': d, 'url': '/upload/' + fid}}


@api('/user/isValidCorpNo')
def is_valid_corp_no(p, ag, d):
	owner = CODES.get(p.get('corpNo', ''))
	return bool(owner) and any(c[0] == p['corpNo'] and c[1] == '0' for c in owner['codes'])


@api('/user/audit', True)
def audit(p, ag, d):
	owner = need(CODES.get(p.get('corpNo', '')), '邀请码无效')
	code = [c for c in owner['codes'] if c[0] == p['corpNo']][0]
	need(code[1] == '0' or ag['leader'] == owner['id'], '邀请码已被使用')
	need(owner is not ag, '不能使用自己的邀请码')
	need(p.get('realName', '').strip() and p.get('cardNo', '').strip(), '请填写完整的身份信息')
	need(p.get('nameCardUrl') in UPLOADS, '请上传名片照')
	need(not p.get('idCardUrl') or p['idCardUrl'] in UPLOADS, '证件照不存在')
	ag['ident'] = {'name': p['realName'].strip(), 'no': p['cardNo'].strip(), 'type': p.get('cardType', '1')}
	ag['audit'] = {'corp': code[0], 'idCardUrl': p.get('idCardUrl'), 'nameCardUrl': p.get('nameCardUrl'), 't': time.time()}
	if code[1] == '0':
		code[1], ag['leader'], ag['type'], ag['state'] = '2', owner['id'], '2', '1'
		note(owner, '新成员%s(%s)通过邀请码%s加入了您的团队' % (ag['ident']['name'], ag['phone'], code[0]))
	note(ag, '您的机构绑定资料已提交，我们将在24小时内审核')
	return True


@api('/agent/updateUserInfo', True)
def update_user_info(p, ag, d):
	need(p.get('userId') == str(ag['uid']), '用户信息不匹配')
	if 'nickname' in p:
		ag['name'] = need(p['nickname'].strip(), '昵称不能为空')
	if 'avatar' in p:
		need(p['avatar'] in UPLOADS, '头像文件不存在')
		ag['avatar'] = p['avatar']
	if 'passwd' in p:
		need(len(p['passwd']) >= 6, '密码长度不能小于6位')
		ag['pwd'] = p['passwd']
		logout(ag)
	return True


@api('/agent/addAgentCertificate', True)
def add_certificate(p, ag, d):
	need(p.get('realName', '').strip(), '请填写真实姓名')
	need(len(p.get('cardNo', '').strip()) >= 6, '证件号码不能小于六位')
	need(1 <= intval(p.get('cardType')) <= len(CARDS), '请选择证件类型')
	ag['ident'] = {'name': p['realName'].strip(), 'no': p['cardNo'].strip(), 'type': p['cardType']}
	note(ag, '您的身份认证信息已提交')
	return True


@api('/agent/checkIdCard', True)
def check_id_card(p, ag, d):
	i = ag['ident']
	ag['idok'] = bool(i) and i['name'] == p.get('realname', '').strip() and i['no'].upper() == p.get('cardNo', '').strip().upper()
	return ag['idok']


def six_digits(pwd):
	return need(re.fullmatch(r'\d{6}', pwd or ''), '提现密码须为6位数字')


@api('/agent/checkAgentCashPasswdExist', True)
def cash_pwd_exist(p, ag, d):
	need(ag['cashpwd'], '提现密码不存在')
	return 1


@api('/agent/addAgentCashPasswd', True)
def add_cash_pwd(p, ag, d):
	need(not ag['cashpwd'], '提现密码已设置')
	ag['cashpwd'] = six_digits(p.get('cashPasswd')).group()
	return 1


@api('/agent/checkAgentCashPasswd', True)
def check_cash_pwd(p, ag, d):
	need(ag['cashpwd'], '请先设置提现密码')
	today = fmt(time.time(), '%Y-%m-%d')
	fails = ag['fails'].get(today, 0)
	if fails >= 5:
		return {'status': 1}
	if p.get('cashPasswd') == ag['cashpwd']:
		return {'status': 0}
	ag['fails'][today] = fails + 1
	return {'status': 1 if fails + 1 >= 5 else 2}


@api('/agent/updateAgentCashPasswd', True)
def update_cash_pwd(p, ag, d):
	need(ag.pop('idok', False), '请先验证身份信息')
	ag['cashpwd'] = six_digits(p.get('cashPasswd')).group()
	ag['fails'] = {}
	return 1


# ---- listings ----
def project(p):
	return need(PROJ.get(intval(p.get('projectId'))), '楼盘不存在')


def area(pr):
	n, c = CITY[pr['city']]
	return c['name'] + ' ' + n


def building_item(pr, ag, d):
	return {'id': str(pr['id']), 'area_name': area(pr), 'cover': d + '/img/p%d/cover.png' % pr['id'],
		'name_zh': pr['zh'], 'name_en': pr['en'], 'price_min': g(pr['price'][0]), 'is_special': str(pr['sp']),
		'developer_name': pr['dev'], 'is_free': pr['free'], 'collected': bool(ag) and pr['id'] in ag['collect'],
		'status': pr.get('status', '0'), 'bd_info': {'name': pr['bd'][0], 'phone': pr['bd'][1]}}


def online():
	return [pr for pr in PROJ.values() if pr.get('status', '0') == '0']


@api('/project/getList')
def project_list(p, ag, d):
	country, city = intval(p.get('countryId')), intval(p.get('cityId'))
	lo, hi = num(p.get('minPrice'), -1), num(p.get('maxPrice'), -1)
	groups = [(ids(p.get(k)), f) for k, f in (('houseTypeList', 'house'), ('stateList', 'type'), ('commissionType', 'corp'))]
	feats = set(ids(p.get('featureIdList')))
	out = [pr for pr in online()
		if (not country or CITY[pr['city']][1]['id'] == country) and (not city or pr['city'] == city)
		and all(not sel or pr[f] in sel for sel, f in groups) and (not feats or feats & set(pr['feat']))
		and (lo < 0 or pr['price'][0] >= lo) and (hi < 0 or pr['price'][0] <= hi)]
	if p.get('orderFlag') in ('2', '3'):
		out.sort(key=lambda pr: pr['price'][0], reverse=p['orderFlag'] == '3')
	ag = ag or agent_of(p)
	return [building_item(pr, ag, d) for pr in page(out, p, 10)]


@api('/project/page')
def project_page(p, ag, d):
	pr = project(p)
	return {'id': str(pr['id']), 'bd_info': pr.get('bd') and {'name': pr['bd'][0], 'phone': pr['bd'][1]}, 'name_zh': pr['zh'],
		'name_en': pr['en'], 'area': area(pr), 'price_min': g(pr['price'][0]), 'price_max': g(pr['price'][1]),
		'space_min': g(pr['space'][0]), 'space_max': g(pr['space'][1]), 'nums': str(pr['nums']),
		'type': str(pr['type']), 'floors': str(pr['floors']), 'xloc': g(pr['loc'][0]), 'yloc': g(pr['loc'][1]),
		'cover': d + '/img/p%d/cover.png' % pr['id'], 'is_free': pr['free']}


@api('/project/detail')
def project_detail(p, ag, d):
	pr = project(p)
	n, c = CITY[pr['city']]
	around = [SEED['around'][str(f)] for f in pr['feat'] if str(f) in SEED['around']] + SEED['around_all']
	return {'project_id': str(pr['id']), 'district': n, 'floors': str(pr['floors']),
		'space_min': g(pr['space'][0]), 'space_max': g(pr['space'][1]), 'xlocation': g(pr['loc'][0]), 'ylocation': g(pr['loc'][1]),
		'background': '%s由%s开发，位于%s%s，共%d套%s%s。' % (pr['zh'], pr['dev'], c['name'], n, pr['nums'], STATE[pr['type'] - 1], HOUSE[pr['house'] - 1]),
		'advantage': '、'.join(FEAT[f - 1] for f in pr['feat']), 'description': pr['desc'], 'traffic_desc': pr['traffic'],
		'investment_desc': '%s%s房产年租金回报约%s，总价%s万起。' % (c['name'], n, c['yield'], g(pr['price'][0])),
		'around_device': [{'name': a, 'desc': b} for a, b in around], 'service_center_desc': SEED['center'][0],
		'service_center': [{'province': a, 'city': b, 'address': e} for a, b, e in SEED['center'][1]]}


@api('/project/fee')
def project_fee(p, ag, d):
	pr = project(p)
	f, (lo, hi) = pr.get('fee', CITY[pr['city']][1]['fee']), pr['price']
	if not f:
		return None
	return {'down_payment_min': g(f['down'][0]), 'down_payment_max': g(f['down'][1]),
		'tax_min': g(round(lo * f['tax'][0] / 100, 1)), 'tax_max': g(round(hi * f['tax'][1] / 100, 1)),
		'loan_fee_min': g(f['loan'][0]), 'loan_fee_max': g(f['loan'][1]),
		'lawyer_fee_min': g(f['law'][0]), 'lawyer_fee_max': g(f['law'][1]), 'other_fee': f['other']}


@api('/project/sku')
def project_sku(p, ag, d):
	return [{'type': t, 'size_min': g(a), 'size_max': g(b), 'leavings': str(n)} for t, a, b, n in project(p)['sku']]


@api('/project/type')
def project_type(p, ag, d):
	pr = project(p)
	return [{'sub_type': 1, 'domain': d, 'url': '/img/p%d/plan.png' % pr['id'], 'text': pr['desc']}] + [
		{'sub_type': 0, 'domain': d, 'url': '/img/p%d/t%d.png' % (pr['id'], i), 'text': '%s %s-%s㎡' % (t, g(a), g(b))}
		for i, (t, a, b, n) in enumerate(pr['sku'], 1)]


@api('/project/pic')
def project_pic(p, ag, d):
	pr = project(p)
	return [{'domain': d, 'url': '/img/p%d/%d.png' % (pr['id'], i), 'text': '%s %d' % (pr['zh'], i)}
		for i in range(1, pr['pics'] + 1)]


@api('/project/corp')
def project_corp(p, ag, d):
	pr, c = project(p), SEED['corp']
	return {'commission': pr.get('com') and {'free': pr['com'][0], 'registed': pr['com'][1]},
		'corp_st': fmt(days_from_now(c['days'][0]), '%Y-%m-%d'), 'corp_et': fmt(days_from_now(c['days'][1]), '%Y-%m-%d'),
		'commission_type': CORP[pr['corp'] - 1], 'active_favor': pr.get('favor', c['favor']),
		'check_condition': c['check'], 'commission_finish_time': c['finish']}


@api('/common/filters')
def filters(p, ag, d):
	return [{'name': n, 'list': [{'id': str(i), 'name': x} for i, x in enumerate(opts, 1)]} for n, opts in FILTERS]


def id_names(pairs):
	return [{'id': str(i), 'name': n} for i, n in pairs]


@api('/common/getCityList')
def city_list(p, ag, d):
	return [{'id': str(i), 'name': n, 'citylist': id_names(cs)} for i, (n, cs) in enumerate(SEED['regions'], 1)]


@api('/common/getProjectCityList')
def project_city_list(p, ag, d):
	used = {pr['city'] for pr in online()}
	return [{'id': str(c['id']), 'name': c['name'], 'citylist': id_names([x for x in c['cities'] if x[0] in used])}
		for c in SEED['countries'] if any(x[0] in used for x in c['cities'])]


@api('/common/getGoalList')
def goal_list(p, ag, d):
	return id_names(enumerate(GOALS, 1))


@api('/common/getCardList')
def card_list(p, ag, d):
	return id_names(enumerate(CARDS, 1))


@api('/agent/addCollection', True)
def add_collection(p, ag, d):
	ag['collect'].add(project(p)['id'])
	return True


@api('/agent/delCollection', True)
def del_collection(p, ag, d):
	ag['collect'].discard(project(p)['id'])
	return True


@api('/agent/getMyCollection', True)
def my_collection(p, ag, d):
	return [building_item(PROJ[i], ag, d) for i in sorted(ag['collect'])]


# ---- customers ----
def customer_item(c):
	count = [sum(1 for r in c['arr'] if r['state'] == s) for s in (1, 2, 3)]
	return {'customer_id': str(c['id']), 'trace_id': str(c['trace']), 'phone': c['phone'], 'name': c['name'],
		'last_update_time': int(last_update(c)), 'counter': dict(zip(('arrival', 'checkout', 'order'), count)),
		'demand': {'channel': [], 'min_price': g(c['min']), 'max_price': g(c['max']), 'remark': c['remark'],
			'country': [{'id': str(i), 'name': COUNTRY[i]['name'], 'citylist': []} for i in c['countries']],
			'goal': [{'id': str(i), 'name': GOALS[i - 1]} for i in c['goals']]}}


def last_update(c):
	return max([c['t']] + [l['t'] for r in c['arr'] for l in r['logs']])


def demand(p):
	lo, hi = num(p.get('minPrice'), 0), num(p.get('maxPrice'), 9999)
	need(0 <= lo <= hi, '意向价格区间错误')
	return lo, hi, [i for i in ids(p.get('goalIdList')) if 1 <= i <= len(GOALS)], [i for i in ids(p.get('countryIdList')) if i in COUNTRY]


def customer(p, ag):
	cid, tid = intval(p.get('customerId')), p.get('traceId')
	return need(next((c for c in ag['customers'] if c['id'] == cid and tid in (None, str(c['trace']))), None), '客户不存在')


@api('/agent/addCustomer', True)
def add_customer(p, ag, d):
	name, phone = p.get('name', '').strip(), p.get('phone', '').strip()
	need(name and phone.replace('1***', '', 1), '请填写客户姓名和电话')
	need(not any(c['name'] == name and c['phone'] == phone for a in AGENTS.values() for c in a['customers']), '该客户已被报备')
	c = new_customer(name, phone, *demand(p), time.time())
	ag['customers'].append(c)
	note(ag, '您已成功报备客户%s(%s)，请在%d天保护期内带看' % (name, phone, PROTECT))
	ids_ = {'customerId': str(c['id']), 'traceId': str(c['trace'])}
	return ids_, ids_


@api('/agent/updateCustomer', True)
def update_customer(p, ag, d):
	c = customer(p, ag)
	c['min'], c['max'], c['goals'], c['countries'] = demand(p)
	return True


@api('/agent/getCustomerList', True)
def customer_list(p, ag, d):
	return [customer_item(c) for c in page(sorted(ag['customers'], key=last_update, reverse=True), p)]


@api('/agent/getCustomerTraceDetail', True)
def customer_trace(p, ag, d):
	c = customer(p, ag)
	deal = any(r['state'] == 3 for r in c['arr'])
	return {'expire_time': -1 if deal else max(0, PROTECT - int((time.time() - c['t']) // 86400)),
		'record_time': str(int(c['t'])), 'arrival_list': [{'state': r['state'],
			'logs': [{'log': l['log'], 'add_time': str(int(l['t']))} for l in r['logs']]} for r in c['arr']]}


# ---- home and team ----
@api('/advertise/getList')
def banner_list(p, ag, d):
	ag, city = ag or agent_of(p), intval(p.get('cityId'))
	return [{'project_id': str(pid), 'is_free': PROJ[pid]['free'], 'collected': bool(ag) and pid in ag['collect'],
		'pic': {'domain': d, 'url': '/img/banner/%d.png' % pid}} for pid, c in SEED['banners'] if c in (0, city)]


def act_item(a, d):
	return {'id': str(a['id']), 'active_name': a['name'], 'start_time': fmt(days_from_now(a['d']), '%Y-%m-%d 14:00'),
		'active_place': a['place'], 'click': str(a['click']), 'image': d + '/img/act/%d.png' % a['id']}


@api('/act/getList')
def act_list(p, ag, d):
	city = intval(p.get('cityId'))
	return [act_item(a, d) for a in page([a for a in ACTS.values() if a['city'] == city], p)]


@api('/act/getById')
def act_by_id(p, ag, d):
	a = need(ACTS.get(intval(p.get('activeId'))), '活动不存在')
	a['click'] += 1
	return dict(act_item(a, d), active_gift=a['gift'], active_desc=a['desc'], active_link=SHARE + 'active?id=%d' % a['id'],
		images=[{'url': d + '/img/act/%d_%d.png' % (a['id'], i)} for i in range(1, a['imgs'] + 1)])


@api('/agent/getMsgList', True)
def msg_list(p, ag, d):
	return [{'log': m['log'], 'add_time': fmt(m['t'])} for m in page(sorted(ag['msgs'], key=lambda m: -m['t']), p)]


def events(m, since):
	return sum(1 for c in m['customers'] if c['t'] >= since) + sum(
		1 for c in m['customers'] for r in c['arr'] if r['logs'][0]['t'] >= since)


@api('/agent/getTeamList', True)
def team_list(p, ag, d):
	return [{'username': m['name'], 'phone': m['phone'], 'avatar': avatar(m, d), 'active_ratio': events(m, days_from_now(-30)),
		'record_num': len(m['customers']), 'order_num': len(m['coms']), 'register_time': fmt(m['reg'], '%Y-%m-%d')}
		for m in sorted(members(ag), key=lambda m: m['reg'])]


@api('/agent/getMemberTradeData', True)
def member_trade(p, ag, d):
	ms, since = members(ag), month_start()
	coms = [c for m in ms for c in m['coms']]
	recs = [r for m in ms for c in m['customers'] for r in c['arr'] if r['logs'][0]['t'] >= since]
	return {'totalCom': money(sum(c['com'] for c in coms)), 'orderTotal': str(len(coms)),
		'thisMonthOrderTotal': str(sum(1 for c in coms if c['t'] >= since)),
		'thisMonthRecordTotal': str(sum(1 for m in ms for c in m['customers'] if c['t'] >= since)),
		'thisMonthArrivalTotal': str(sum(1 for r in recs if r['state'] == 1)),
		'thisMonthCheckoutTotal': str(sum(1 for r in recs if r['state'] == 2))}


@api('/agent/getCorpList', True)
def corp_list(p, ag, d):
	return [{'corp_no': no, 'status': st, 'add_time': fmt(t)} for no, st, t in ag['codes']]


# ---- wealth ----
def order_sn(c):
	return 'ZL%s%05d' % (fmt(c['t'], '%Y%m%d'), c['id'])


def com_item(c, money_, name, phone):
	return {'commission_money': money(money_), 'add_time': fmt(c['t']), 'commission_id': str(c['id']),
		'order_id': str(c['id']), 'order_info': {'order_sn': order_sn(c)}, 'customer_info': {'name': name, 'phone': phone}}


def team_coms(ag):
	return sorted(((c, m) for m in members(ag) for c in m['coms']), key=lambda x: -x[0]['t'])


@api('/commission/getAgentCommissionList', True)
def commission_list(p, ag, d):
	return [com_item(c, c['com'], c['cname'], c['cphone']) for c in page(sorted(ag['coms'], key=lambda c: -c['t']), p)]


@api('/commission/getCommissionDetail', True)
def commission_detail(p, ag, d):
	c = need(next((c for c in ag['coms'] if c['id'] == intval(p.get('commissionId'))), None), '佣金记录不存在')
	return {'totalCommission': money(c['com']), 'order_sn': order_sn(c), 'customer_name': c['cname'], 'phone': c['cphone'],
		'add_time': fmt(c['t']), 'order_money': g(c['money']), 'project_name': PROJ[c['project']]['zh'], 'progress': str(c['progress'])}


@api('/commission/getOfflineCommissionList', True)
def offline_list(p, ag, d):
	return [com_item(c, c['com'] * RATE, m['name'], m['phone']) for c, m in page(team_coms(ag), p)]


@api('/commission/getOfflineCommissionDetail', True)
def offline_detail(p, ag, d):
	c, m = need(next((x for x in team_coms(ag) if x[0]['id'] == intval(p.get('commissionId'))), None), '佣金记录不存在')
	return {'totalCommission': money(c['com']), 'customer_name': m['name'], 'phone': m['phone'], 'add_time': fmt(c['t']),
		'order_sn': order_sn(c), 'order_id': str(c['id']), 'order_money': g(c['money']), 'offline_commission': money(c['com'] * RATE)}


@api('/commission/getCommissionIndex', True)
def commission_index(p, ag, d):
	def newer(times, seen):
		return any(fmt(t) > (seen or '') for t in times)
	return {'permit_money': money(ag['balance']), 'commission_modify': newer([c['t'] for c in ag['coms']], p.get('commissionDate')),
		'team_commission_modify': newer([c['t'] for c, m in team_coms(ag)], p.get('teamCommissionDate')),
		'withDraw_modify': newer([w['u'] for w in ag['withdraws']], p.get('withdrawDate'))}


@api('/agent/getAgentIncome', True)
def agent_income(p, ag, d):
	team = sum(c['com'] for c, m in team_coms(ag)) * RATE
	return {'persion_total_money': int(sum(c['com'] for c in ag['coms']) + team), 'offline_total_money': int(team)}


def identified(ag):
	need(ag['ident'], '未认证或身份认证失效', NO_IDENTITY)


@api('/agent/getRecordBankList', True)
def record_bank_list(p, ag, d):
	identified(ag)
	return [{'card_no': c['no'], 'bank_id': str(c['id']), 'realname': c['name'], 'bank_name': BANKS[c['bank'] - 1][0],
		'card_id': str(c['bank']), 'bank_logo': BANKS[c['bank'] - 1][1]} for c in ag['cards']]


@api('/agent/getBankList', True)
def bank_list(p, ag, d):
	return id_names((i, b[0]) for i, b in enumerate(BANKS, 1))


def amount(p, ag):
	m = num(p.get('money'), 0)
	need(m > 0, '请输入有效提现金额')
	need(m <= ag['balance'] + 1e-9, '余额不足')
	return m


@api('/agent/checkCashBalance', True)
def check_balance(p, ag, d):
	amount(p, ag)
	return 1


@api('/agent/addRequestCashMoney', True)
def request_cash(p, ag, d):
	identified(ag)
	m = amount(p, ag)
	if 'rbankId' in p:
		card = need(next((c for c in ag['cards'] if str(c['id']) == p['rbankId']), None), '银行卡不存在')
	else:
		need(p.get('accountName', '').strip() == ag['ident']['name'], '提现用户和认证用户的姓名不同')
		need(len(p.get('cardNo', '')) >= 16, '银行卡号错误')
		need(1 <= intval(p.get('bankId')) <= len(BANKS), '请选择开户银行')
		need(intval(p.get('cityId')) in HOME_CITY, '请选择开户城市')
		card = {'id': next(NID), 'bank': intval(p['bankId']), 'no': p['cardNo'], 'name': ag['ident']['name'],
			'branch': p.get('branchName', ''), 'city': intval(p['cityId'])}
		if p.get('status') == '0' and all(c['no'] != card['no'] for c in ag['cards']):
			ag['cards'].append(card)
	ag['balance'] -= m
	wid, now = next(NID), time.time()
	ag['withdraws'].append(dict(id=wid, serial='TX%s%05d' % (fmt(now, '%Y%m%d'), wid), money=m, no=card['no'], status='0', t=now, u=now))
	note(ag, '您申请提现%s元到尾号%s的银行卡，我们将尽快审核' % (money(m), card['no'][-4:]))
	return 1


@api('/agent/getRequestCashList', True)
def cash_list(p, ag, d):
	return [{'id': str(w['id']), 'request_money': money(w['money']), 'update_time': fmt(w['u']), 'request_status': w['status']}
		for w in page(sorted(ag['withdraws'], key=lambda w: -w['u']), p, 100)]


@api('/agent/getRequestCashDetail', True)
def cash_detail(p, ag, d):
	w = need(next((w for w in ag['withdraws'] if str(w['id']) == p.get('requestId')), None), '提现记录不存在')
	return {'serial_no': w['serial'], 'money': money(w['money']), 'card_no': '*' * (len(w['no']) - 4) + w['no'][-4:],
		'date_time': fmt(w['t']), 'status': w['status']}


# ---- HTTP ----
PALETTE = [(0x4a, 0x90, 0xd9), (0xf5, 0xa6, 0x23), (0x7e, 0xd3, 0x21), (0xd0, 0x02, 0x1b), (0x9b, 0x59, 0xb6), (0x50, 0xe3, 0xc2)]


@functools.lru_cache(maxsize=256)
def png(path, w=160, h=100):
	rgb = bytes(PALETTE[hashlib.md5(path.encode()).digest()[0] % len(PALETTE)])

	def chunk(kind, data):
		return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
	return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
		+ chunk(b'IDAT', zlib.compress((b'\0' + rgb * w) * h)) + chunk(b'IEND', b''))


def multipart(body, ctype):
	"""Form fields as text and the file parts as (bytes, content type)."""
	boundary = re.search(r'boundary="?([^";]+)', ctype).group(1).encode()
	fields, files = [], {}
	for part in body.split(b'--' + boundary)[1:]:
		head, _, content = part.partition(b'\r\n\r\n')
		if not _:
			continue
		content = content[:-2] if content.endswith(b'\r\n') else content
		head = head.decode('utf-8', 'replace')
		name = re.search(r'name="([^"]*)"', head)
		ct = re.search(r'(?im)^content-type:\s*(\S+)', head)
		if name and ('filename=' in head or (ct and not ct.group(1).startswith('text/'))):
			files[name.group(1)] = (content, ct.group(1) if ct else 'application/octet-stream')
		elif name:
			fields.append(name.group(1) + '=' + content.decode('utf-8', 'replace'))
	return '&'.join(fields), files


class Handler(http.server.BaseHTTPRequestHandler):
	tls = None

	def setup(self):
		if self.tls:
			self.request = self.tls.wrap_socket(self.request, server_side=True)
		super().setup()

	def do_GET(self):
		self.answer(b'')

	def do_POST(self):
		if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
			body = b''
			while True:
				n = int(self.rfile.readline().split(b';')[0], 16)
				chunk = self.rfile.read(n + 2)
				if not n:
					break
				body += chunk[:-2]
		else:
			body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
		self.answer(body)

	def send(self, code, ctype, data):
		self.send_response(code)
		self.send_header('Content-Type', ctype)
		self.send_header('Content-Length', str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def answer(self, body):
		url = urlsplit(self.path)
		path, host = re.sub('/+', '/', url.path), self.headers.get('Host') or 'm.api.example'
		if path.startswith('/img/'):
			return self.send(200, 'image/png', png(path))
		if path.startswith('/upload/') and path[8:] in UPLOADS:
			return self.send(200, *reversed(UPLOADS[path[8:]]))
		if path not in API:
			if host.startswith('www.'):
				return self.send(200, 'text/html; charset=utf-8', ('<html><body><h1>%s</h1></body></html>' % host).encode())
			return self.send(404, 'text/plain', b'not found')
		if not self.tls:
			return self.send(403, 'text/plain', b'API calls take https')
		ctype, files = self.headers.get('Content-Type', ''), None
		raw = body.decode('utf-8', 'replace') if body else url.query
		if ctype.startswith('multipart/'):
			raw, files = multipart(body, ctype)
		try:
			with LOCK:
				data = call(path, raw, 'http://' + host, files)
			extra = {}
			if isinstance(data, tuple):
				data, extra = data
			out = dict({'status': 0, 'msg': '', 'data': data}, **extra)
		except Refuse as e:
			out = {'status': e.status, 'msg': e.msg, 'data': None}
		except Exception:
			traceback.print_exc()
			out = {'status': 1, 'msg': '服务器内部错误', 'data': None}
		self.send(200, 'application/json; charset=utf-8', json.dumps(out, ensure_ascii=False).encode('utf-8'))


class TlsHandler(Handler):
	pass


def main():
	TlsHandler.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
	TlsHandler.tls.load_cert_chain(os.path.join(sys.argv[1], 'cert.pem'), os.path.join(sys.argv[1], 'key.pem'))
	servers = [http.server.ThreadingHTTPServer(('127.0.0.1', port), h) for port, h in ((80, Handler), (443, TlsHandler))]
	for s in servers[1:]:
		threading.Thread(target=s.serve_forever, daemon=True).start()
	print('apistub ready on 127.0.0.1:80 and :443', flush=True)
	servers[0].serve_forever()


if __name__ == '__main__':
	main()
