package com.eltator.yslzxsjzb.resources;

public final class R {

	private R() {
	}

	public static final class string {
		public static final int app_name = 0x7f0c002c;

		private string() {
		}
	}

	public static final class drawable {
		public static final int ic_launcher_round = 0x7f06005a;
		public static final int notify = 0x7f060067;
		public static final int notify_icon_big = 0x7f060068;
		public static final int notify_icon_small = 0x7f060069;

		private drawable() {
		}
	}

	public static final class raw {
		public static final int notify_sound = 0x7f0b0000;

		private raw() {
		}
	}

	public static final class xml {
		public static final int network_security_config = 0x7f0f0000;

		private xml() {
		}
	}
}
