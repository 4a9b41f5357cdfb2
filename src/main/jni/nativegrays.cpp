// convertNativeGray of Itp_cameraActivity: turns the RGBA frame into the gray Mat and returns the
// number of the ITP code (an ArUco marker of DICT_4X4_50) found in it, 0 when there is none.
#include <jni.h>
#include <vector>
#include <opencv2/imgproc.hpp>
#include <opencv2/aruco.hpp>

extern "C" JNIEXPORT jint JNICALL
Java_obrevex_nori_1v2_du_itp_Itp_1cameraActivity_convertNativeGray(JNIEnv *, jobject, jlong addrRgba, jlong addrGray) {
    cv::Mat &rgba = *(cv::Mat *) addrRgba;
    cv::Mat &gray = *(cv::Mat *) addrGray;
    cv::cvtColor(rgba, gray, cv::COLOR_RGBA2GRAY);

    static cv::Ptr<cv::aruco::Dictionary> dictionary = cv::aruco::getPredefinedDictionary(cv::aruco::DICT_4X4_50);
    std::vector<std::vector<cv::Point2f> > corners;
    std::vector<int> ids;
    cv::aruco::detectMarkers(gray, dictionary, corners, ids);
    return ids.empty() ? 0 : ids[0];
}
