/*
 * Answer to OrderDetailRQ (service 33), holding one sign-up order. It carries the order's ids, the
 * runner's passport and club names, the amount paid and the chosen services. Three nested parts
 * cover the course, the payment and the event's follow state. Fields are private and read through
 * getters, and the one setter is OrderFollow.setIs_follow. ParcelDetailRS reuses OrderPayInfo and
 * OrderFollow, so a change to either type affects both answers.
 */
package com.teldetro.api.orderAndpay;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.ChannelSelectService;

/** A sign-up order's details. */
public class OrderDetailRS extends ServiceRS {
	/**
	 * Starts as an empty list; the getter returns this list itself, not a copy.
	 */
	private List<ChannelSelectService> orderinfoList = new ArrayList<ChannelSelectService>();
	private int orderid;
	private int registerid;
	private String passport_name;
	private String club_name;
	private double actual_payment;
	private SignupCourse mSignupCourse;
	private OrderPayInfo mOrderPayInfo;
	private OrderFollow mOrderFollow;

	public List<ChannelSelectService> getOrderinfoList() {
		return orderinfoList;
	}

	public int getOrderid() {
		return orderid;
	}

	public int getRegisterid() {
		return registerid;
	}

	public String getPassport_name() {
		return passport_name;
	}

	public String getClub_name() {
		return club_name;
	}

	public double getActual_payment() {
		return actual_payment;
	}

	public SignupCourse getmSignupCourse() {
		return mSignupCourse;
	}

	public OrderPayInfo getmOrderPayInfo() {
		return mOrderPayInfo;
	}

	public OrderFollow getmOrderFollow() {
		return mOrderFollow;
	}

	/** The course signed up for and the runner's place in it. */
	public static class SignupCourse {
		private double course_mileage;
		private String course_name;
		private int course_place;

		public double getCourse_mileage() {
			return course_mileage;
		}

		public String getCourse_name() {
			return course_name;
		}

		public int getCourse_place() {
			return course_place;
		}
	}

	/** How and when an order was paid. */
	public static class OrderPayInfo {
		private String payment_type;
		private double total_order;
		private String completion_time;

		public String getPayment_type() {
			return payment_type;
		}

		public double getTotal_order() {
			return total_order;
		}

		public String getCompletion_time() {
			return completion_time;
		}
	}

	/** Whether the user follows the order's event and its follower count. */
	public static class OrderFollow {
		private int is_follow;
		private int follow;
		private int actid;

		public int getIs_follow() {
			return is_follow;
		}

		/**
		 * The only setter in this answer; it changes only this parsed object.
		 */
		public void setIs_follow(int is_follow) {
			this.is_follow = is_follow;
		}

		public int getFollow() {
			return follow;
		}

		public int getActid() {
			return actid;
		}
	}
}
