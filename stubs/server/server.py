# Stand-in for the app's backend, written from the app's calls (webservices/IApi.java and the classes that read the replies).
"""Small in-memory backend for local runs and tests.

python3 stubs/server/server.py [--port 8089] [--journal FILE] [--state FILE]
Binds 127.0.0.1. Seed data comes from seed.json beside this file; all state lives in memory, and with
--state also in FILE (loaded at start when it exists, saved after each change), so it outlives a restart.
Dates are "yyyy-MM-dd HH:mm:ss" in local time. --port 0 picks a free port (printed on stderr).
"""
import argparse
import json
import mimetypes
import os
import re
import secrets
import shutil
import signal
import sys
import tempfile
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

FMT = "%Y-%m-%d %H:%M:%S"
USER_KEYS = ("id", "type", "role_id", "plant_id", "name", "last_name", "email", "avatar", "file")
VEHICLE_KEYS = ("id", "display_name_id", "type", "name", "plant_id", "status", "plate", "mileage", "horometer")
DRIVER_VEHICLE = {"truck": "truck", "shovel": "shovel", "driller": "driller"}
NO_SHIFT = "El usuario no tiene un turno activo."


class HttpError(Exception):
	def __init__(self, status, message):
		super().__init__(message)
		self.status = status
		self.message = message


def now():
	return datetime.now().strftime(FMT)


def parse_time(text):
	try:
		return datetime.strptime(text, FMT)
	except (TypeError, ValueError):
		return None


def duration(item):
	start, end = parse_time(item.get("start_time")), parse_time(item.get("end_time"))
	if not start or not end:
		return 0
	return max(0, int((end - start).total_seconds()))


def hms(seconds):
	seconds = int(seconds)
	return "%02d:%02d:%02d" % (seconds // 3600, seconds % 3600 // 60, seconds % 60)


def to_int(value, default=0):
	try:
		return int(float(str(value).replace(",", "")))
	except (TypeError, ValueError):
		return default


def to_float(value, default=None):
	try:
		return float(str(value).replace(",", ""))
	except (TypeError, ValueError):
		return default


def num(value):
	# 12.0 -> "12", 12.345 -> "12.35"
	return ("%.2f" % value).rstrip("0").rstrip(".")


def json_list(form, key):
	try:
		items = json.loads(form.get(key) or "[]")
	except ValueError:
		raise HttpError(400, "El campo %s no es JSON válido." % key)
	if not isinstance(items, list) or not all(isinstance(i, dict) for i in items):
		raise HttpError(400, "El campo %s debe ser una lista." % key)
	return items


def parse_multipart(body, ctype):
	# Parsed by hand: the app labels the file part itself "multipart/form-data".
	m = re.search(r'boundary="?([^";]+)"?', ctype)
	if not m:
		raise HttpError(400, "Multipart sin boundary.")
	fields, files = {}, {}
	for chunk in body.split(b"--" + m.group(1).encode())[1:]:
		if chunk.startswith(b"--"):
			break
		head, _, data = chunk.lstrip(b"\r\n").partition(b"\r\n\r\n")
		if data.endswith(b"\r\n"):
			data = data[:-2]
		head = head.decode("utf-8", "replace")
		name = re.search(r'\bname="([^"]*)"', head)
		filename = re.search(r'\bfilename="([^"]*)"', head)
		if not name:
			continue
		if filename:
			files[name.group(1)] = (filename.group(1), data)
		else:
			fields[name.group(1)] = data.decode("utf-8", "replace")
	return fields, files


class State:
	def __init__(self, seed, port, upload_dir):
		self.lock = threading.Lock()
		self.port = port
		self.upload_dir = upload_dir
		self.users = {u["email"].lower(): dict(u) for u in seed["users"]}
		self.vehicles = {v["id"]: dict(v) for v in seed["vehicles"]}
		self.all_trucks = seed["allTrucks"]
		self.crushers = seed["crushers"]
		self.groups = seed["question_groups"]
		self.questions = {q["id"]: q for gs in self.groups.values() for g in gs for q in g["questions"]}
		self.sectors = seed["sectors"]
		self.fronts = {f["id"]: f for s in self.sectors for f in s["fronts"]}
		self.unload_fronts = [self.fronts[i] for i in seed["unload_fronts"]]
		self.materials = seed["materials"]
		self.shovels = seed["shovels"]
		self.tokens = {}
		self.shifts = {}
		self.evals = {}
		self.counters = {}

	SAVED = ("users", "vehicles", "tokens", "shifts", "evals", "counters")

	def save(self, path):
		# Key/value pairs, so integer keys come back as integers.
		data = {k: list(getattr(self, k).items()) for k in self.SAVED}
		with open(path + ".tmp", "w", encoding="utf-8") as f:
			json.dump(data, f, ensure_ascii=False)
		os.replace(path + ".tmp", path)

	def restore(self, path):
		with open(path, encoding="utf-8") as f:
			data = json.load(f)
		for k in self.SAVED:
			setattr(self, k, {key: value for key, value in data[k]})

	def new_id(self, kind):
		self.counters[kind] = self.counters.get(kind, 0) + 1
		return self.counters[kind]

	def auth(self, header):
		m = re.match(r"Bearer\s+(\S+)\s*$", header or "")
		email = self.tokens.get(m.group(1)) if m else None
		if not email:
			raise HttpError(401, "No autorizado.")
		return self.users[email]

	# --- lookups ---

	def active_shift(self, user):
		return next((s for s in self.shifts.values() if s["user_id"] == user["id"] and s["end_time"] is None), None)

	def last_shift(self, user):
		own = [s for s in self.shifts.values() if s["user_id"] == user["id"]]
		return max(own, key=lambda s: s["id"]) if own else None

	def target_shift(self, user, shift_id):
		# The shift a record names, if it is the user's; else the active or last one.
		shift = self.shifts.get(to_int(shift_id))
		if shift and shift["user_id"] == user["id"]:
			return shift
		shift = self.active_shift(user) or self.last_shift(user)
		if not shift:
			raise HttpError(412, "El usuario no tiene turnos.")
		return shift

	def holder(self, vehicle_id):
		return next((s for s in self.shifts.values() if s["end_time"] is None and s["vehicle_id"] == vehicle_id), None)

	def vehicle_json(self, vehicle):
		out = {k: vehicle.get(k) for k in VEHICLE_KEYS}
		out["horometer"] = str(vehicle.get("horometer") or "0")
		if self.holder(vehicle["id"]):
			out["status"] = "On duty"
		return out

	def vehicle_name(self, vehicle_id):
		if vehicle_id in self.vehicles:
			return self.vehicles[vehicle_id]["name"]
		crusher = next((c for c in self.crushers if c["voso_vehicle_id"] == vehicle_id), None)
		return crusher["name"] if crusher else "Vehículo %d" % vehicle_id

	def name_of(self, items, item_id, fallback):
		return next((i["name"] for i in items if i["id"] == item_id), fallback % item_id)

	def full_name(self, user):
		return ("%s %s" % (user["name"], user["last_name"])).strip()

	def question_json(self, q):
		return {"id": q["id"], "subgroup": q["subgroup"], "question": q["question"], "plant_id": q.get("plant_id", 1),
				"vehicle_type": q.get("vehicle_type", ""), "is_voso": q.get("is_voso", 0)}

	def question_groups(self, user):
		utype = user["type"].lower()
		if utype in DRIVER_VEHICLE:
			groups = [dict(g, questions=[q for q in g["questions"] if q.get("vehicle_type", "").lower() == DRIVER_VEHICLE[utype]])
					  for g in self.groups["checklist"]]
		elif utype == "crusher":
			groups = self.groups["voso"]
		elif utype == "maintenance":
			groups = self.groups["maintenance"]
		else:
			groups = []
		return [{"group_id": g["group_id"], "group_title": g["group_title"],
				 "questions": [self.question_json(q) for q in g["questions"]]} for g in groups if g["questions"]]

	def eval_json(self, e):
		keys = ("id", "shift_id", "supervisor_id", "status", "description", "comments", "supervisor_comments",
				"created_at", "updated_at", "supervisorName", "userName", "vehicleName")
		return {k: e[k] for k in keys}

	# --- login ---

	def login_result(self, user, token):
		shift = self.active_shift(user)
		evals = [e for e in self.evals.values() if shift and e["shift_id"] == shift["id"]]
		evals.sort(key=lambda e: e["id"], reverse=True)
		reserved = self.vehicles.get(shift["vehicle_id"]) if shift else None
		utype = user["type"].lower()
		vehicles = [v for v in self.vehicles.values() if utype not in DRIVER_VEHICLE or v["type"].lower() == DRIVER_VEHICLE[utype]]
		pending, approved = {"supervisor": ("Pending", "Approved"), "maintenance": ("Rejected", "Maintenance Done")}.get(utype, (None, None))
		checker = sorted(self.evals.values(), key=lambda e: e["id"], reverse=True)
		result = {
			"token": token,
			"user": {k: user.get(k) for k in USER_KEYS},
			"hasActiveShift": shift is not None,
			"shift_evaluation": [self.eval_json(e) for e in evals],
			"reserved_vehicle": self.vehicle_json(reserved) if reserved else None,
			"vechicles": [self.vehicle_json(v) for v in vehicles],
			"allTrucks": [self.vehicle_json(self.vehicles[i]) for i in self.all_trucks],
			"question_groups": self.question_groups(user),
			"sectors": self.sectors,
			"unload_sector": self.unload_fronts,
			"materials": self.materials,
			"shovels": self.shovels,
			"pending_evaluations": [self.eval_json(e) for e in checker if e["status"] == pending],
			"approved_evaluations": [self.eval_json(e) for e in checker if e["status"] == approved],
		}
		if shift:
			result["shift"] = {"id": shift["id"]}
		return result

	# --- reports ---

	def delay_report(self, shift):
		groups = {}
		for d in shift["delays"]:
			groups.setdefault(d.get("type") or "Demora", []).append(d)
		out = []
		for dtype, items in groups.items():
			rows = [{"id": d["id"], "cause": d.get("cause") or "Sin causa", "totalDuration": duration(d)} for d in items]
			out.append({"Type": dtype, "Total duration": hms(sum(r["totalDuration"] for r in rows)), "delays": rows})
		return out

	def general_report(self, shift):
		vehicle = self.vehicles.get(shift["vehicle_id"])
		vname = vehicle["name"] if vehicle else "-"
		sectors = {}
		for load in shift["loads"]:
			sectors.setdefault(to_int(load.get("sector")), {}).setdefault(to_int(load.get("front")), []).append(load)
		report = []
		for sector_id, fronts in sectors.items():
			rows = []
			for front_id, loads in fronts.items():
				mats = [self.name_of(self.materials, to_int(l["material"]), "Material %d") for l in loads if l.get("material") is not None]
				blasts = [num(to_float(l.get("blasting"), 0)) for l in loads if to_float(l.get("blasting"), 0)]
				front = self.fronts.get(front_id)
				rows.append({
					"front_name": front["name"] if front else "Frente %d" % front_id,
					"tons_loaded": num(sum(to_float(l.get("tons_loaded"), 0) for l in loads)),
					"material": ", ".join(dict.fromkeys(mats)) or "-",
					"running_time": hms(sum(duration(l) for l in loads)),
					"cicle_count": str(len(loads)),
					"drilled_meters": num(sum(to_float(l.get("meters"), 0) for l in loads)),
					"vehicle": vname,
					"blasting": ", ".join(dict.fromkeys(blasts)) or "0",
					"well_count": str(sum(1 for l in loads if to_float(l.get("meters"), 0) > 0)),
				})
			report.append({"name": self.name_of(self.sectors, sector_id, "Sector %d"), "fronts": rows})
		return {"delays": self.delay_report(shift), "report": report}

	def crusher_report(self, shift):
		crushers = list(self.crushers)
		for c in shift["crushes"]:
			if not any(k["id"] == c["crusher_id"] for k in crushers):
				crushers.append({"id": c["crusher_id"], "name": "Trituradora %d" % c["crusher_id"], "display_name_id": "Trituradora %d" % c["crusher_id"]})
		report = []
		for crusher in crushers:
			counts = {}
			for c in shift["crushes"]:
				if c["crusher_id"] == crusher["id"]:
					name = self.name_of(self.materials, c["material"], "Material %d")
					counts[name] = counts.get(name, 0) + 1
			report.append({"name": crusher["name"], "display_name_id": crusher["display_name_id"],
						   "materials": [{"material": m, "truck_count": n} for m, n in counts.items()]})
		return {"delays": self.delay_report(shift), "report": report}


class Ctx:
	def __init__(self, form, files, headers):
		self.form, self.files, self.headers, self.user = form, files, headers, None


# --- endpoints: each returns (status, dict for JSON or str for plain text) ---

def ok(message):
	return 200, {"response": "success", "message": message}


def login(st, c):
	user = st.users.get((c.form.get("email") or "").strip().lower())
	if not user or c.form.get("password") != user["password"]:
		raise HttpError(401, "Usuario o contraseña incorrectos.")
	token = secrets.token_hex(20)
	st.tokens[token] = user["email"].lower()
	user["firebase_token"] = c.form.get("firebase_token")
	c.user = user
	return 200, {"response": "success", "message": "Bienvenido/a %s." % user["name"], "result": st.login_result(user, token)}


def reserve_vehicle(st, c):
	vehicle = st.vehicles.get(to_int(c.form.get("vehicle")))
	if not vehicle:
		raise HttpError(404, "El vehículo no existe.")
	shift = st.active_shift(c.user)
	if not shift:
		raise HttpError(412, NO_SHIFT)
	holder = st.holder(vehicle["id"])
	if (holder and holder is not shift) or (not holder and vehicle["status"].lower() != "available"):
		raise HttpError(423, "El vehículo elegido ya se encuentra reservado.")
	shift["vehicle_id"] = vehicle["id"]
	return ok("Vehículo reservado.")


def upload_image(st, c):
	if "image" not in c.files:
		raise HttpError(400, "Falta la imagen.")
	filename, data = c.files["image"]
	base = re.sub(r"[^A-Za-z0-9._-]", "_", os.path.basename(filename)) or "imagen.jpg"
	name = "%d_%s" % (st.new_id("upload"), base)
	with open(os.path.join(st.upload_dir, name), "wb") as f:
		f.write(data)
	return 200, "http://127.0.0.1:%d/uploads/%s" % (st.port, name)


def create_evaluation(st, c):
	shift = st.active_shift(c.user)
	if not shift:
		raise HttpError(412, NO_SHIFT)
	answers = json_list(c.form, "answers")
	vehicle_id = to_int(c.form.get("vehicle_id"))
	horometer = to_float(c.form.get("horometer"))
	if vehicle_id in st.vehicles and horometer is not None:
		st.vehicles[vehicle_id]["horometer"] = num(horometer)
	stamp = now()
	e = {"id": st.new_id("evaluation"), "shift_id": shift["id"], "user_id": c.user["id"], "vehicle_id": vehicle_id,
		 "horometer": horometer, "status": "Pending", "description": "Evaluación de %s" % st.vehicle_name(vehicle_id),
		 "comments": "", "supervisor_id": 0, "supervisorName": "", "supervisor_comments": "",
		 "created_at": stamp, "updated_at": stamp, "userName": st.full_name(c.user),
		 "vehicleName": st.vehicle_name(vehicle_id), "maintenance_answers": None,
		 "answers": [{"id": st.new_id("answer"), "question_id": to_int(a.get("id")), "answer": a.get("answer"),
					  "comment": a.get("comment") or "", "picture": a.get("picture") or ""} for a in answers]}
	st.evals[e["id"]] = e
	return 200, str(e["id"])


def change_evaluation_status(st, c):
	e = st.evals.get(to_int(c.form.get("id")))
	if not e:
		raise HttpError(404, "La evaluación no existe.")
	status = (c.form.get("evaluationStatus") or "").strip().lower()
	utype = c.user["type"].lower()
	if status in ("approved", "rejected"):
		if utype != "supervisor":
			raise HttpError(403, "Solo un supervisor puede aprobar o rechazar.")
		# A rejection sends the vehicle to maintenance, which lists the Rejected evaluations.
		e["status"] = "Approved" if status == "approved" else "Rejected"
	elif status == "" and utype == "maintenance":
		e["status"] = "Maintenance Done"
		try:
			e["maintenance_answers"] = json.loads(c.form.get("maintenance_answers") or "[]")
		except ValueError:
			e["maintenance_answers"] = c.form.get("maintenance_answers")
	else:
		raise HttpError(400, "Estado no válido.")
	e.update(supervisor_id=c.user["id"], supervisorName=st.full_name(c.user),
			 supervisor_comments=c.form.get("supervisor_comments") or "", updated_at=now())
	return ok("Evaluación actualizada.")


def start_shift(st, c):
	if st.active_shift(c.user):
		raise HttpError(412, "El usuario ya tiene un turno activo.")
	shift = {"id": st.new_id("shift"), "user_id": c.user["id"], "type": c.user["type"], "start_time": now(),
			 "end_time": None, "vehicle_id": None, "mileage": None, "loads": [], "delays": [], "crushes": []}
	st.shifts[shift["id"]] = shift
	return 200, {"response": "success", "result": {"shift_id": shift["id"]}}


def add_records(st, user, items, key, fallback=None):
	for item in items:
		shift = fallback if fallback and not to_int(item.get("shift_id")) else st.target_shift(user, item.get("shift_id"))
		shift[key].append(dict(item, id=st.new_id(key), received_at=now()))
	return len(items)


def create_load(st, c):
	return ok("%d cargas registradas." % add_records(st, c.user, json_list(c.form, "loads"), "loads"))


def create_delay(st, c):
	return ok("%d demoras registradas." % add_records(st, c.user, json_list(c.form, "delays"), "delays"))


def create_crushes(st, c):
	crushes = json_list(c.form, "crushes")
	shift = st.active_shift(c.user) or st.last_shift(c.user)
	if not shift:
		raise HttpError(412, NO_SHIFT)
	for item in crushes:
		shift["crushes"].append({"id": st.new_id("crushes"), "material": to_int(item.get("material")),
								 "truck_id": to_int(item.get("truck_id")), "crusher_id": to_int(item.get("crusher_id")),
								 "created_at": now()})
	return ok("%d descargas registradas." % len(crushes))


def end_shift(st, c):
	loads, delays = json_list(c.form, "loads"), json_list(c.form, "delays")
	shift = st.active_shift(c.user)
	if not shift:
		# Answered 2xx so a repeated send from the app's queue does not stay pending forever.
		return 200, {"response": "error", "message": NO_SHIFT}
	add_records(st, c.user, loads, "loads", shift)
	add_records(st, c.user, delays, "delays", shift)
	shift["mileage"] = to_int(c.form.get("mileage"))
	shift["end_time"] = now()
	return ok("Turno finalizado.")


def header_eval(st, c):
	e = st.evals.get(to_int(c.headers.get("Evaluation"), -1))
	if not e:
		raise HttpError(404, "La evaluación no existe.")
	return e


def check_evaluation_status(st, c):
	return 200, st.eval_json(header_eval(st, c))


def evaluation_details(st, c):
	e = header_eval(st, c)
	out = st.eval_json(e)
	out["answers"] = [{"id": a["id"], "vehicle_id": e["vehicle_id"], "shift_id": e["shift_id"], "question_id": a["question_id"],
					   "question": st.questions.get(a["question_id"], {}).get("question", ""), "answer": a["answer"],
					   "user_comments": a["comment"], "picture": a["picture"], "created_at": e["created_at"]}
					  for a in e["answers"]]
	return 200, out


def shift_details(st, c):
	shift = st.shifts.get(to_int(c.headers.get("Shift"), -1))
	if not shift:
		raise HttpError(404, "El turno no existe.")
	if shift["type"].lower() == "crusher":
		return 200, st.crusher_report(shift)
	return 200, st.general_report(shift)


ROUTES = {
	("POST", "/auth/login"): login,
	("POST", "/reserveVehicle"): reserve_vehicle,
	("POST", "/uploadImage"): upload_image,
	("POST", "/createEvaluation"): create_evaluation,
	("PATCH", "/changeEvaluationStatus"): change_evaluation_status,
	("POST", "/startShift"): start_shift,
	("POST", "/createLoad"): create_load,
	("POST", "/createDelay"): create_delay,
	("POST", "/createCrushes"): create_crushes,
	("POST", "/endShift"): end_shift,
	("GET", "/checkEvaluationStatus"): check_evaluation_status,
	("GET", "/getEvaluationDetails"): evaluation_details,
	("GET", "/getShiftDetails"): shift_details,
}


class Handler(BaseHTTPRequestHandler):
	server_version = "StandIn/1.0"

	def do_GET(self):
		self.handle_any("GET")

	def do_POST(self):
		self.handle_any("POST")

	def do_PATCH(self):
		self.handle_any("PATCH")

	def handle_any(self, method):
		path = urlsplit(self.path).path.rstrip("/") or "/"
		length = int(self.headers.get("Content-Length") or 0)
		body = self.rfile.read(length) if length else b""
		st = self.server.state
		c = Ctx({}, {}, self.headers)
		fields = {}
		try:
			if method == "GET" and path.startswith("/uploads/"):
				return self.send_upload(os.path.basename(path))
			route = ROUTES.get((method, path))
			if not route:
				raise HttpError(404, "Ruta desconocida.")
			ctype = self.headers.get("Content-Type", "")
			if ctype.startswith("multipart/form-data"):
				c.form, c.files = parse_multipart(body, ctype)
			elif body:
				c.form = {k: v[-1] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}
			fields = {k: v for k, v in c.form.items() if k != "password"}
			fields.update({k: fn for k, (fn, _) in c.files.items()})
			fields.update({h: self.headers[h] for h in ("Evaluation", "Shift") if self.headers.get(h) is not None})
			with st.lock:
				if route is not login:
					c.user = st.auth(self.headers.get("Authorization"))
				status, reply = route(st, c)
				if method != "GET" and self.server.state_path:
					st.save(self.server.state_path)
		except HttpError as e:
			status, reply = e.status, {"response": "error", "message": e.message}
		except Exception as e:  # a fault of the stand-in itself
			self.log_message("%s %s failed: %r", method, path, e)
			status, reply = 500, {"response": "error", "message": "Error interno."}
		self.send(status, reply)
		self.server.record(method, path, c.user["email"] if c.user else None, fields, status)

	def send(self, status, reply, ctype=None):
		if isinstance(reply, bytes):
			data = reply
		elif isinstance(reply, str):
			data, ctype = reply.encode("utf-8"), "text/plain; charset=utf-8"
		else:
			data, ctype = json.dumps(reply, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8"
		self.send_response(status)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def send_upload(self, name):
		file = os.path.join(self.server.state.upload_dir, name)
		if not name or not os.path.isfile(file):
			self.send(404, {"response": "error", "message": "Imagen inexistente."})
			return self.server.record("GET", "/uploads/" + name, None, {}, 404)
		with open(file, "rb") as f:
			self.send(200, f.read(), mimetypes.guess_type(name)[0] or "application/octet-stream")
		self.server.record("GET", "/uploads/" + name, None, {}, 200)

	def log_request(self, code="-", size="-"):
		pass

	def log_message(self, fmt, *args):
		sys.stderr.write("server: %s\n" % (fmt % args))


class Server(ThreadingHTTPServer):
	daemon_threads = True
	journal_path = None
	state_path = None

	def record(self, method, path, user, fields, status):
		sys.stderr.write("%s %s %s -> %d\n" % (method, path, user or "-", status))
		if self.journal_path:
			line = json.dumps({"method": method, "path": path, "user": user, "fields": fields, "status": status}, ensure_ascii=False)
			with self.journal_lock, open(self.journal_path, "a", encoding="utf-8") as f:
				f.write(line + "\n")


def main():
	parser = argparse.ArgumentParser(description="Stand-in backend for the app (127.0.0.1 only).")
	parser.add_argument("--port", type=int, default=8089)
	parser.add_argument("--journal", help="append one JSON line per request to this file")
	parser.add_argument("--state", help="keep the state in this file across restarts")
	args = parser.parse_args()
	with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8") as f:
		seed = json.load(f)
	server = Server(("127.0.0.1", args.port), Handler)
	upload_dir = tempfile.mkdtemp(prefix="quic-uploads-")
	server.state = State(seed, server.server_address[1], upload_dir)
	if args.state and os.path.exists(args.state):
		server.state.restore(args.state)
	server.state_path = args.state
	server.journal_path = args.journal
	server.journal_lock = threading.Lock()
	signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
	sys.stderr.write("listening on http://127.0.0.1:%d/\n" % server.server_address[1])
	sys.stderr.flush()
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass
	finally:
		server.server_close()
		shutil.rmtree(upload_dir, ignore_errors=True)


if __name__ == "__main__":
	main()
