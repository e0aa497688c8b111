/*
 * Builds the app's data services for the screens. The constructor keeps one Android Context, and
 * each Create method returns a new object from the httpservice package, typed as its
 * serviceinterface counterpart and built with that same Context. Nothing is cached, so two calls
 * give two separate service objects, and any state a service keeps lasts only as long as the
 * caller holds it. Screens depend only on the interfaces, so swapping an implementation means
 * changing just the matching Create method here.
 */
package com.neusoft.healthcarebao.service;

import android.content.Context;

import com.neusoft.healthcarebao.httpservice.AppService;
import com.neusoft.healthcarebao.httpservice.AppUserService;
import com.neusoft.healthcarebao.httpservice.AppointmentRegistService;
import com.neusoft.healthcarebao.httpservice.AreaShowService;
import com.neusoft.healthcarebao.httpservice.ClinicPayService;
import com.neusoft.healthcarebao.httpservice.CloudClinicService;
import com.neusoft.healthcarebao.httpservice.CommonService;
import com.neusoft.healthcarebao.httpservice.DaoZenService;
import com.neusoft.healthcarebao.httpservice.DeptIntroduceService;
import com.neusoft.healthcarebao.httpservice.DeptService;
import com.neusoft.healthcarebao.httpservice.DoctorCollectionService;
import com.neusoft.healthcarebao.httpservice.DoctorIntroduceService;
import com.neusoft.healthcarebao.httpservice.DoctorService;
import com.neusoft.healthcarebao.httpservice.FinanceService;
import com.neusoft.healthcarebao.httpservice.HospitalBillService;
import com.neusoft.healthcarebao.httpservice.HospitalCardService;
import com.neusoft.healthcarebao.httpservice.HospitalManagerService;
import com.neusoft.healthcarebao.httpservice.HospitalService;
import com.neusoft.healthcarebao.httpservice.InpatientCostService;
import com.neusoft.healthcarebao.httpservice.PacsLisReportService;
import com.neusoft.healthcarebao.httpservice.RegisterCommonService;
import com.neusoft.healthcarebao.httpservice.RegistermentRegistService;
import com.neusoft.healthcarebao.httpservice.UserService;
import com.neusoft.healthcarebao.httpservice.VisitInpatientService;
import com.neusoft.healthcarebao.httpservice.VisitService;
import com.neusoft.healthcarebao.httpservice.WaitingService;
import com.neusoft.healthcarebao.serviceinterface.IAppService;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.serviceinterface.IAreaShowService;
import com.neusoft.healthcarebao.serviceinterface.IClinicPayService;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.serviceinterface.ICommonService;
import com.neusoft.healthcarebao.serviceinterface.IDaoZenService;
import com.neusoft.healthcarebao.serviceinterface.IDeptIntroduceService;
import com.neusoft.healthcarebao.serviceinterface.IDeptService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorIntroduceService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorService;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.serviceinterface.IHospitalBillService;
import com.neusoft.healthcarebao.serviceinterface.IHospitalCardService;
import com.neusoft.healthcarebao.serviceinterface.IHospitalManagerService;
import com.neusoft.healthcarebao.serviceinterface.IHospitalService;
import com.neusoft.healthcarebao.serviceinterface.IInpatientCostService;
import com.neusoft.healthcarebao.serviceinterface.IPacsLisReportService;
import com.neusoft.healthcarebao.serviceinterface.IRegisterCommonService;
import com.neusoft.healthcarebao.serviceinterface.IRegistermentRegist;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.serviceinterface.IVisitInpatientService;
import com.neusoft.healthcarebao.serviceinterface.IVisitService;
import com.neusoft.healthcarebao.serviceinterface.IWaitingService;

/**
 * Hands out the services the screens use: each is the HTTP implementation in httpservice.
 */
public class ServiceFactory {
	/**
	 * Fixed at construction and never reassigned, so every service this factory builds receives
	 * the same Context instance.
	 */
	private final Context context;

	/**
	 * The context is stored as given, with no null check, so a null one would be handed on
	 * unchanged to every service created afterwards.
	 */
	public ServiceFactory(Context context) {
		this.context = context;
	}

	/**
	 * Every Create method has this shape: a fresh instance per call, returned through its
	 * interface, so callers reach only interface members unless they cast.
	 */
	public IAppService CreateAppService() {
		return new AppService(context);
	}

	public IAppUserService CreateAppUserService() {
		return new AppUserService(context);
	}

	public IAppointmentRegistService CreateAppointmentRegistService() {
		return new AppointmentRegistService(context);
	}

	public IAreaShowService CreateAreaShowService() {
		return new AreaShowService(context);
	}

	public IClinicPayService CreateClinicPayService() {
		return new ClinicPayService(context);
	}

	public ICloudClinicService CreateCloudClinicService() {
		return new CloudClinicService(context);
	}

	/**
	 * Among other things, ICommonService downloads pictures and submits feedback, and its
	 * getAppParam result is wrapped in ResultDto.
	 */
	public ICommonService CreateCommonService() {
		return new CommonService(context);
	}

	public IDaoZenService CreateDaoZenService() {
		return new DaoZenService(context);
	}

	public IDeptIntroduceService CreateDeptIntroduceService() {
		return new DeptIntroduceService(context);
	}

	public IDeptService CreateDeptService() {
		return new DeptService(context);
	}

	public IDoctorCollectionService CreateDoctorCollectionService() {
		return new DoctorCollectionService(context);
	}

	public IDoctorIntroduceService CreateDoctorIntroduceService() {
		return new DoctorIntroduceService(context);
	}

	public IDoctorService CreateDoctorService() {
		return new DoctorService(context);
	}

	/**
	 * Finance results come wrapped in ResultDto, while IHospitalBillService below returns plain
	 * lists and strings, so callers unwrap the two differently.
	 */
	public IFinanceService CreateFinanceService() {
		return new FinanceService(context);
	}

	/**
	 * Bill payment runs through this one service in order: fetch unpaid bills, fetch the payment
	 * info string, then sync after success.
	 */
	public IHospitalBillService CreateHospitalBillService() {
		return new HospitalBillService(context);
	}

	public IHospitalCardService CreateHospitalCardService() {
		return new HospitalCardService(context);
	}

	public IHospitalManagerService CreateHospitalManagerService() {
		return new HospitalManagerService(context);
	}

	public IHospitalService CreateHospitalService() {
		return new HospitalService(context);
	}

	public IInpatientCostService CreateInpatientCostService() {
		return new InpatientCostService(context);
	}

	public IPacsLisReportService CreatePacsLisReportService() {
		return new PacsLisReportService(context);
	}

	/**
	 * Unlike its neighbours, this method name lacks the Service suffix, although it still builds
	 * RegisterCommonService; call it by this exact name.
	 */
	public IRegisterCommonService CreateRegisterCommon() {
		return new RegisterCommonService(context);
	}

	/**
	 * The returned interface is IRegistermentRegist, without a Service suffix, while the class
	 * built is RegistermentRegistService.
	 */
	public IRegistermentRegist CreateRegistermentRegistService() {
		return new RegistermentRegistService(context);
	}

	public IUserService CreateUserService() {
		return new UserService(context);
	}

	/**
	 * Inpatient and outpatient visit cards come from two distinct services; their lookup methods
	 * are spelled GetVisitByUserRid here and getVisitbyUserRid in IVisitService.
	 */
	public IVisitInpatientService CreateVisitInpatientService() {
		return new VisitInpatientService(context);
	}

	public IVisitService CreateVisitService() {
		return new VisitService(context);
	}

	/**
	 * A new service needs an interface in serviceinterface, an httpservice class whose constructor
	 * takes a Context, and a matching Create method added here.
	 */
	public IWaitingService CreateWaitingService() {
		return new WaitingService(context);
	}
}
