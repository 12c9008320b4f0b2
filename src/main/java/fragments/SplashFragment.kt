package fragments

import androidx.fragment.app.Fragment
import com.garvobex.galileo.R

/** Shown by MainActivity while the application's start-up tasks run; the map screen replaces it. */
class SplashFragment : Fragment(R.layout.fragment_splash)
